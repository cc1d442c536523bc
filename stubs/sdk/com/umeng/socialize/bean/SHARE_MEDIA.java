// 友盟社会化分享 SDK 的替身（stand-in）：应用用到的分享平台。
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
