/*
 * Keeps decoded bitmaps of app assets in one shared LRU cache keyed by asset path, so repeated
 * requests skip decoding. loadDrawable answers from the cache at once. On a miss it queues the
 * decode on a two-thread pool, stores the result, posts the ImageLoadTask's callback to the main
 * thread and returns null in the meantime. Callers must therefore handle both a drawable returned
 * directly and one delivered later.
 */
package com.selnevel.carouselhd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One cache of decoded asset images for the whole app; decoding runs off the main thread.
public class ImageCache
{
	private static ImageCache instance;
	private final Resources resources;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * The budget is an eighth of the VM's maximum heap, counted in bytes because sizeOf reports
	 * each bitmap's byte count; a 256 MB heap allows 32 MB of bitmaps.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageCache(Context context) {
		// Only the application context's resources are kept, so the singleton does not hold on to
		// the activity that created it.
		this.resources = context.getApplicationContext().getResources();
	}

	/**
	 * Synchronized so that two threads asking at once cannot create two instances; later calls
	 * ignore their context.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if(instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	// Returns the cached drawable, or null after starting a load that hands the drawable to the task.
	public BitmapDrawable loadDrawable(final String path, final ImageLoadTask task) {
		BitmapDrawable cached = this.cache.get(path);
		if(cached != null) {
			return cached;
		}

		// Two concurrent misses on the same path both decode, and the later put replaces the
		// earlier entry.
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				try(InputStream input = ImageCache.this.resources.getAssets().open(path)) {
					final BitmapDrawable drawable = new BitmapDrawable(ImageCache.this.resources, BitmapFactory.decodeStream(input));
					ImageCache.this.cache.put(path, drawable);
					// The callback is posted to the main looper because it touches views.
					ImageCache.this.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							task.onImageLoaded(drawable);
						}
					});
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});
		return null;
	}
}
