/*
 * Robolectric tests for ImageCache: a repeated put keeps the first bitmap, remove and clear
 * recycle bitmaps, and evicting past a twelfth of the heap drops the least recently used entry
 * without recycling it.
 */
package app.imagecache;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	private final ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
	private final Bitmap first = image(), second = image();
	/**
	 * Each image is 1024×1024 at 4 bytes per pixel, so 4096 KiB.
	 */
	private static Bitmap image() {
		return Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	}
	@Test
	public void putKeepsFirstImageAndRemoveAndClearRecycle() {
		cache.put("a", first);
		cache.put("a", second);
		assertSame(first, cache.get("a"));
		assertFalse(first.isRecycled() || second.isRecycled());
		cache.remove("a");
		assertTrue(first.isRecycled());
		// Keep the placeholder now, because clear sets the field to null.
		Bitmap placeholder = cache.placeholder;
		cache.put("a", second);
		cache.clear();
		// A second clear on an empty cache must not throw.
		cache.clear();
		assertNull(cache.placeholder);
		assertTrue(second.isRecycled() && placeholder.isRecycled());
	}
	@Test
	public void evictsLeastRecentlyUsedPastATwelfthOfTheHeap() {
		cache.put("a", first);
		cache.put("b", second);
		// Fills the budget exactly: with a 192 MiB heap, 196608 KiB / 12 / 4096 = 4 images, so i =
		// 4 and 3 add two beside a and b.
		for (long i = Runtime.getRuntime().maxMemory()/1024/12/4096; i > 2; i--) cache.put(""+i, image());
		// Touching a leaves b as the least recently used entry.
		cache.get("a");
		cache.put("c", image());
		assertNull(cache.get("b"));
		// Eviction drops b without recycling it, unlike remove.
		assertFalse(second.isRecycled());
		assertSame(first, cache.get("a"));
	}
}
