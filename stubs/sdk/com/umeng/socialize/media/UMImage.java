// 友盟社会化分享 SDK 的替身（stand-in）：分享用的图片，不做处理。
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * Both arguments are dropped, unlike the SDK's UMImage, which keeps this resource as the
     * shared picture.
     */
    public UMImage(Context context, int resId) {
    }
}
