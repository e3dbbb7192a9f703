/*
 * Four public entry points for error, info, success and warning messages all pass to one private
 * helper, so every kind of message looks the same: a short toast with the given text.
 */
package com.example.tanxin.aiguiquan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for errors, info, success and warnings.
 */
public class ToastUtil {

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showinfoToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarningToast(Context context, String msg) {
        show(context, msg);
    }

    private static void show(Context context, String msg) {
        // A null context drops the message silently, so callers need not check for one before
        // reporting an error.
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
