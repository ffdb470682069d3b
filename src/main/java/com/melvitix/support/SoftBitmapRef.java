/*
 * Soft reference to a cached bitmap that also keeps its cache key, so BitmapCache can remove the
 * matching entry after the collector clears and enqueues it.
 */
package com.melvitix.support;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class SoftBitmapRef extends SoftReference {

    final BitmapCache cache;
    String key = "";

    public SoftBitmapRef(BitmapCache bitmapCache, Bitmap bitmap, ReferenceQueue referenceQueue,
            String imageUrl) {
        super(bitmap, referenceQueue);
        this.cache = bitmapCache;
        key = imageUrl;
    }
}
