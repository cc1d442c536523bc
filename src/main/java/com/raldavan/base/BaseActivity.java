/*
 * Abstract base for the app's screens. Subclasses supply initViews and initDatas, and the screens
 * shown call them from onCreate in that order, after setContentView. The helpers here wrap
 * class-based navigation and short toasts.
 */
package com.raldavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Activity基类，提供界面跳转及提示的公共方法
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initDatas();

    /**
     * 跳转到指定界面，bundle不为空时作为参数带过去
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        // Builds an explicit intent to cls in this app's context. A null bundle sends the intent
        // with no extras.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到指定界面并等待返回结果
     */
    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // requestCode is handed back to this activity's onActivityResult, so the caller can tell
        // which launch produced a result.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示短时提示
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
