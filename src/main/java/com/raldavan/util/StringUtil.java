/*
 * Treats null, empty and whitespace-only strings such as "  " alike as empty.
 */
package com.raldavan.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空（null或去掉空格后为空）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

}
