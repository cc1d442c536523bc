// 友盟社会化分享 SDK 的替身（stand-in）：平台处理器共用的基类；这里没有第三方登录，addToSocialSDK 不做处理。
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMSsoHandler {

    /**
     * The activity, app id and app key are dropped, unlike the SDK, whose handler keeps them to
     * reach the platform.
     */
    protected UMSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
