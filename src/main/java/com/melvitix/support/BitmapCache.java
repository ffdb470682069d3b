/*
 * Decodes bitmaps from app assets and caches them by asset path in one shared instance. Each entry
 * is a SoftBitmapRef, so the collector may clear bitmaps under memory pressure. Cleared refs land
 * on the reference queue, and their keys are purged on the next insert. A lookup whose ref was
 * cleared decodes the asset again.
 */
package com.melvitix.support;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public final class BitmapCache {
	
	private static BitmapCache instance;
	private Hashtable cache = new Hashtable();  //缓存
	private ReferenceQueue referenceQueue = new ReferenceQueue();

	
	private BitmapCache(){}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}
	
	/**
	 * 缓存图片
	 */
	private void cacheBitmap(Bitmap bmp, String imageUrl) {
		SoftBitmapRef ref;
		// Drain every queued ref first, so entries whose bitmaps were collected don't linger in
		// the table.
		while ((ref = (SoftBitmapRef) referenceQueue.poll()) != null) {
			cache.remove(ref.key);
		}
		// new ref
		ref = new SoftBitmapRef(this, bmp, referenceQueue, imageUrl);
		// add to cache
		cache.put(imageUrl, ref);
	}

	public final Bitmap loadBitmap(String url, AssetManager assetManager) {
		BitmapFactory.Options opts = null;
		Bitmap bmp = null;
		if (cache.containsKey(url)) {
			SoftBitmapRef ref = (SoftBitmapRef) cache.get(url);
			// get() returns null once the bitmap has been collected, which falls through to a
			// fresh decode below.
			bmp = (Bitmap) ref.get();
		}
		if (bmp == null) {
			opts = new BitmapFactory.Options();
			opts.inTempStorage = new byte[16 * 1024];
			try (InputStream in = assetManager.open(url)) {
				bmp = BitmapFactory.decodeStream(
						new BufferedInputStream(in));
				cacheBitmap(bmp, url);
				
			} catch (IOException e) {
				// If the asset can't be opened, nothing is cached and null is returned.
				e.printStackTrace();
			}
		}
		return bmp;
	}
}
