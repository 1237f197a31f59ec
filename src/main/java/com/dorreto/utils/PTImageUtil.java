/*
 * Bitmap helpers: decoding a resource, deleting a file and refreshing the media store, and drawing
 * any Drawable into a bitmap.
 */
package com.dorreto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import java.io.File;

public class PTImageUtil {

    /** Decodes a drawable resource with the lighter RGB_565 config. */
    public static Bitmap ReadBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Uses two bytes per pixel instead of the four of ARGB_8888, and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    public static void deleteTempFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A missing file is skipped, and a failed delete is not reported.
            file.delete();
        }
    }

    /** Deletes the file and tells the media store that it is gone. */
    public static void deleteTempFile(Context context, String path) {
        deleteTempFile(path);
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so recycling the result also breaks
            // the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colour drawables, report -1, so each side
        // is kept at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Also changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
