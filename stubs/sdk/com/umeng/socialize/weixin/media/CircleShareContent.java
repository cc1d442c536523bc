// 友盟社会化分享 SDK 的替身（stand-in）：微信朋友圈的分享内容。
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {

    public CircleShareContent() {
    }
}
