/*
 * Static wrappers over android.util.Log at debug, info, error and warn levels. Each message-only
 * overload forwards to its two-argument form with the default tag. The Throwable overloads log
 * under that tag with the stack trace.
 */
package com.galvolin.utils;

import android.util.Log;

/**
 * SDK logging through android.util.Log. Calls without a tag log under "Galvolin".
 */
public class Debug {
    private static final String TAG = "Galvolin";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The message is empty, so the line carries only the throwable and its stack trace.
     */
    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
