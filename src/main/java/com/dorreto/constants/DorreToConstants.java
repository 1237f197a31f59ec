/*
 * The paths are built once, when the class loads, from the external storage root; the cache and
 * plist folders sit inside the main folder, and their names start with a dot.
 */
package com.dorreto.constants;

import android.os.Environment;

/**
 * The app's own folders on the external storage; each path ends with a separator.
 */
public class DorreToConstants {
    public static final String PT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/DorreTo/";
    public static final String PT_CACHE_PATH = PT_FILE_PATH + ".cache/";
    public static final String PT_PLIST_PATH = PT_FILE_PATH + ".plist/";
}
