/*
 * Keeps one lazily created instance for the whole process, holding a context for it.
 */
package com.raldavan.kind.fragment;

import android.content.Context;

/**
 * 界面控制中心，单例
 */
public class FragmentControlCenter {

    private static FragmentControlCenter mInstance = null;
    private Context mContext = null;

    private FragmentControlCenter(Context context) {
        // 保存应用上下文，避免持有Activity
        Context appContext = context == null ? null : context.getApplicationContext();
        // The given context is used when getApplicationContext returns null. Once the instance
        // exists, the context passed in later calls is ignored.
        mContext = appContext != null ? appContext : context;
    }

    public static synchronized FragmentControlCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FragmentControlCenter(context);
        }
        return mInstance;
    }

}
