// 友盟社会化分享 SDK 的替身（stand-in）：微信的分享内容。
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent() {
    }
}
