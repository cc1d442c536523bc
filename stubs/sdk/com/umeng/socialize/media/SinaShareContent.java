// 友盟社会化分享 SDK 的替身（stand-in）：新浪微博的分享内容。
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent() {
    }
}
