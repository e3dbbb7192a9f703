/*
 * Encodes Base64 on one line with no line breaks and decodes with default flags; bad input makes
 * decode throw IllegalArgumentException.
 */
package com.example.tanxin.aiguiquan.util.RSA;

import android.util.Base64;

/**
 * Plain Base64 without line breaks.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
