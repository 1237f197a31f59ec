/*
 * Static helpers: an external-storage mounted check, a short toast, and a file-name test by
 * extension.
 */
package com.dorreto.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/** Small helpers of the album screens. */
public class Utility {

    public static boolean isSDcardOK() {
        // True only when the storage state equals MEDIA_MOUNTED, so read-only media counts as not
        // ready.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** True for the file names of the kinds the album lists: jpg, jpeg and png. */
    public static boolean isImage(String name) {
        // Lower-casing first makes the test case-blind, so PHOTO.JPG passes while photo.gif and a
        // name without an extension fail; a null name throws.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }
}
