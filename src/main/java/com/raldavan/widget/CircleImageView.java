/*
 * An ImageView subclass that only forwards the three standard constructors, including the
 * AttributeSet one that layout inflation needs. It draws exactly as ImageView does.
 */
package com.raldavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像显示控件，可在布局中直接使用
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
