// 友盟社会化分享 SDK 的替身（stand-in）：QQ空间的分享内容。
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
    }
}
