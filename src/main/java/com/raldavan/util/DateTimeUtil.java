/*
 * Formats the device's current time as a 19-character string. A new formatter is made on each
 * call, so it can be called from any thread.
 */
package com.raldavan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

    /**
     * 获取当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formatter.format(new Date());
    }

}
