/*
 * Reads the app's label and version name from the package manager, returning "" rather than null
 * when a value is missing or the lookup fails.
 */
package com.example.tanxin.aiguiquan.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * App name and version from the package manager.
 */
public class AppUtil {

    public static String AppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data; a NameNotFoundException lands in the catch
            // and yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
