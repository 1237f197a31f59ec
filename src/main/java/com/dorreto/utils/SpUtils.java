/*
 * Reads and writes typed values under string keys in one private preferences file named by NAME.
 * Every method fetches that file afresh through sp(context), so callers pass a Context and no
 * handle is kept. Writes go through apply(), which updates the in-memory values at once and saves
 * to disk in the background. putList stores a list as a Gson JSON string, so it is read back with
 * getString.
 */
package com.dorreto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SpUtils {
    /**
     * The one file name shared by every reader and writer here.
     */
    private static final String NAME = "config";

    /**
     * Each call asks the Context for the file by NAME in private mode.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() returns without waiting for the disk write and reports no failure; the same
        // holds for every put method here.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** Keeps the list in its order, as JSON. */
    public static void putList(Context context, String key, List<String> list) {
        // Example: a list holding a and b is stored as the string ["a","b"]; a null list is stored
        // as the string null.
        putString(context, key, new Gson().toJson(list));
    }
}
