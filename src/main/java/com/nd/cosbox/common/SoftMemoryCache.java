/*
 * Keeps Universal Image Loader bitmaps behind soft references, so the garbage collector may
 * reclaim them under memory pressure.
 */
package com.nd.cosbox.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class SoftMemoryCache extends BaseMemoryCache {
    @Override
    protected Reference<Bitmap> createReference(Bitmap o) {
        return new SoftReference<Bitmap>(o);
    }
}
