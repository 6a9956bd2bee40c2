/*
 * Loads images from URLs as Drawables and caches them by URL in soft references. loadDrawable
 * returns a cached drawable at once. Otherwise it returns null, downloads on a pool of 10 threads,
 * stores the result and posts it to the callback through a Handler bound to the thread that
 * created the loader.
 */
package com.example.decorationhome.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader3 {

	/**
	 * Written by the download threads and read on the caller's thread, so every access is synchronized.
	 */
	public Map<String, SoftReference<Drawable>> iamgecache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	private ExecutorService exepool = Executors.newFixedThreadPool(10);
	private Handler handler = new Handler();

	public interface ImageCallback {
		public void imageLoaded(Drawable d);
	}

	public Drawable loadDrawable(final String imageurl,
			final ImageCallback callbac) {

		if (iamgecache.containsKey(imageurl)) {
			SoftReference<Drawable> softReference = iamgecache.get(imageurl);
			// The reference may have been cleared by the garbage collector or may hold null from a
			// failed download; either case falls through to a new download.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		// Two calls for the same URL made before the first download finishes each submit their own
		// download.
		exepool.submit(new Runnable() {
			
			@Override
			public void run() {
				final Drawable drawable=loadImageFromUrl(imageurl);
				iamgecache.put(imageurl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						callbac.imageLoaded(drawable);
					}
				});
			}
		});

		return null;
	}

	private Drawable loadImageFromUrl(String imageurl) {
		Drawable d = null;
		// Any failure leaves d null, and the callback receives that null.
		try (InputStream in = new URL(imageurl).openStream()) {
			d = Drawable.createFromStream(in, "image.png");
		} catch (Exception e) {
		}
		return d;
	}

}
