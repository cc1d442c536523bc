/*
 * Wraps one default SharedPreferences held in a static field. init must run with a context before
 * any other call, or the other calls throw NullPointerException. Every write commits
 * synchronously, so the value is on disk when the call returns, and a caller on the main thread
 * waits for the write.
 */
package com.raldavan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写工具类
 */
public class PreferenceUtils {

    private static SharedPreferences mSharedPreferences = null;

    /**
     * 初始化，保存默认的SharedPreferences
     */
    public static void init(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isContainKey(String key) {
        return mSharedPreferences.contains(key);
    }

    public static void removeKey(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    public static void commitString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public static void commitInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

}
