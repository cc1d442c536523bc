/*
 * EditText subclass that adds nothing. Its three constructors only forward to EditText, so it can
 * be created from code or inflated from layouts, with or without a style.
 */
package com.raldavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义输入框，可在布局中直接使用
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
