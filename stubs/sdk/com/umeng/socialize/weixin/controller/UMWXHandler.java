// 友盟社会化分享 SDK 的替身（stand-in）：微信 / 微信朋友圈平台处理器。
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WeChat handler whose setToCircle does nothing, so unlike the SDK it never switches sharing to
 * Moments.
 */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(activity, appId, appSecret);
    }

    public void setToCircle(boolean toCircle) {
    }
}
