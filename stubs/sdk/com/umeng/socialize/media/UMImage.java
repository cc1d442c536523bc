// 友盟社会化分享 SDK 的替身（stand-in）：分享用的图片，只保存资源 id。
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
