/*
 * Reads and writes single values in a named private SharedPreferences file; writes use apply, so
 * memory changes at once and the disk write happens in the background, and reads of missing keys
 * give "", false or 0.
 */
package com.example.tanxin.aiguiquan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper; every call names the preferences file.
 */
public class PreferencesUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply does not wait for the disk, but a read right after already sees the new value.
        sp(context, file).edit().putString(key, value).apply();
    }

    /** Returns "" when the key is absent. */
    public static String getString(Context context, String file, String key) {
        String value = sp(context, file).getString(key, "");
        return value == null ? "" : value;
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // As with any SharedPreferences getter, a key stored under another type makes the read
        // throw ClassCastException.
        return sp(context, file).getBoolean(key, false);
    }

    /** Stores an int (name as the callers spell it). */
    public static void putInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        return sp(context, file).getInt(key, 0);
    }

    /** Clears the whole file. */
    public static void cleandata(Context context, String file) {
        // Only the named file is cleared; clearing "AiGuiQuan" drops the saved "token" too.
        sp(context, file).edit().clear().apply();
    }
}
