/*
 * Keeps decoded bitmaps keyed by URL in a size-bounded LRU cache, plus a placeholder decoded from
 * a resource. put stores only under absent keys, and get and remove pass through to the cache.
 * clear recycles every cached bitmap and the placeholder, then sets placeholder to null.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.yodesoft.android.game.yopuzzleFruit.R;

public class ImageCache {
	private final LruCache<String, Bitmap> cache;
	public Bitmap placeholder;
	public ImageCache(Context context) {
		// Cache sizes are counted in kilobytes; use a twelfth of the available heap.
		int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
		// For example, a 96 MB heap gives 98304 KB, so the cache holds 8192 KB.
		int cacheSize = maxMemory/12;
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Integer division truncates, so a bitmap under 1024 bytes counts as zero.
				return value.getByteCount()/1024;
			}
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Removed bitmaps are recycled to free their memory; evicted ones may still be drawn.
				Log.d("ImageCache", "Remove "+key);
				if (!evicted) {
					oldValue.recycle();
				}
				logUsage();
			}
		};
		placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_image_placeholder);
	}
	private void logUsage() {
		Log.d("ImageCache", "Image Cache Usages: "+cache.size()+"K/"+cache.maxSize()+"K");
	}
	public void put(String url, Bitmap image) {
		Log.d("ImageCache", "Add "+url);
		// An existing entry is kept and the new image is not cached.
		if (get(url)==null) {
			cache.put(url, image);
		}
		logUsage();
	}
	public void clear() {
		for (Bitmap image : cache.snapshot().values()) {
			image.recycle();
		}
		// evictAll reports entries as evicted, so the already recycled bitmaps are not recycled
		// twice.
		cache.evictAll();
		if (placeholder!=null && !placeholder.isRecycled()) {
			placeholder.recycle();
			placeholder = null;
		}
	}
	public void remove(String url) {
		// This removal is not an eviction, so the bitmap is recycled and must not be drawn
		// afterwards.
		cache.remove(url);
	}
	public Bitmap get(String url) {
		return cache.get(url);
	}
}
