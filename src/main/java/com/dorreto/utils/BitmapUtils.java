/*
 * scaleImage returns the source untouched when the size already matches, even with recycleOrigin
 * set; otherwise a recycled source must not be used afterwards.
 */
package com.dorreto.utils;

import android.graphics.Bitmap;

/** Bitmap scaling. */
public class BitmapUtils {

    /** Scales to newWidth x newHeight; the source is recycled when recycleOrigin is set. */
    public static Bitmap scaleImage(Bitmap origin, int newWidth, int newHeight, boolean recycleOrigin) {
        if (origin.getWidth() == newWidth && origin.getHeight() == newHeight) {
            return origin;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
        // Keeps the method from recycling the bitmap it returns.
        if (recycleOrigin && scaled != origin) {
            origin.recycle();
        }
        return scaled;
    }
}
