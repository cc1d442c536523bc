package com.raldavan.base;

import android.app.Application;

/**
 * 应用基类，保存调试开关
 */
public class BaseApplication extends Application {

    // 调试开关，为true时输出日志
    public static boolean DEBUG = false;

}
