package com.galvolin.utils;

import android.text.TextUtils;

public class VerifyUtil {

    /**
     * True for a string holding at least one character; null and "" are empty.
     */
    public static boolean notEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }
}
