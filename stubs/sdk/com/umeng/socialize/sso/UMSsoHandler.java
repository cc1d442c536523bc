// 友盟社会化分享 SDK 的替身（stand-in）：平台处理器共用的基类；addToSocialSDK 把自己登记到一个静态表里。
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public abstract class UMSsoHandler {

    private static final List<UMSsoHandler> REGISTERED = new ArrayList<>();

    private final String appId;
    private final String appKey;

    protected UMSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    /** QQ 的 appKey，或微信的 appSecret。 */
    public String getAppKey() {
        return appKey;
    }

    /** 这个处理器服务的平台。 */
    public abstract SHARE_MEDIA getPlatform();

    /** 登记；同一平台后登记的替换先前的。 */
    public void addToSocialSDK() {
        synchronized (REGISTERED) {
            SHARE_MEDIA platform = getPlatform();
            for (int i = 0; i < REGISTERED.size(); i++) {
                if (REGISTERED.get(i).getPlatform() == platform) {
                    REGISTERED.set(i, this);
                    return;
                }
            }
            REGISTERED.add(this);
        }
    }

    public static List<UMSsoHandler> getRegisteredHandlers() {
        synchronized (REGISTERED) {
            return new ArrayList<>(REGISTERED);
        }
    }
}
