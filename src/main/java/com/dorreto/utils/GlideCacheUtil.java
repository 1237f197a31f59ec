/*
 * Returns before the disk cache has been emptied, and no completion is reported.
 */
package com.dorreto.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Empties Glide's memory cache at once and its disk cache on a worker thread. */
public class GlideCacheUtil {

    /**
     * Call this on the main thread: Glide requires clearMemory there and forbids clearDiskCache on
     * it, hence the new thread.
     */
    public static void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }
}
