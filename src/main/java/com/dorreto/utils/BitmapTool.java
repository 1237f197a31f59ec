/*
 * decodeFile first reads the bounds alone, then picks a power-of-two sample to cut decoding
 * memory, then scales exactly to fit.
 */
package com.dorreto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads an image file's size and decodes it at a size that fits given bounds. */
public class BitmapTool {

    public static int[] getImageWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, not the pixels; an unreadable file leaves both sizes at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Decodes the file scaled down (keeping its ratio) to fit width x height; null if unreadable. */
    public static Bitmap decodeFile(String path, int width, int height, Context context) {
        int[] size = getImageWidthAndHeight(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles while one more halving still covers both bounds. For example, 4000x3000 into
        // 1000x1000 stops at 2, because 3000/4 = 750 is under 1000.
        while (size[0] / (options.inSampleSize * 2) >= width && size[1] / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Uses the size actually decoded. With the example, 2000x1500 gives min(0.5, 0.667) = 0.5,
        // which yields 1000x750; a scale of 1 or more returns the bitmap without enlarging it.
        float scale = Math.min(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
        if (scale >= 1.0f) {
            return bitmap;
        }
        return BitmapUtils.scaleImage(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
