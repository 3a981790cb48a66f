/*
 * Thin wrappers over android.util.Log; the one-argument i logs under TAG, which is a public
 * mutable static field.
 */
package com.gardanex.inputmethod.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    public static String TAG = "GardanexIME";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
