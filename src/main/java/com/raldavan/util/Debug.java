/*
 * Writes debug-level log lines under one tag, only when BaseApplication.DEBUG is true.
 */
package com.raldavan.util;

import android.util.Log;

import com.raldavan.base.BaseApplication;

/**
 * 调试日志输出，仅在调试模式下打印
 */
public class Debug {

    private static final String TAG = "Raldavan";

    public static void print(String msg) {
        if (BaseApplication.DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

}
