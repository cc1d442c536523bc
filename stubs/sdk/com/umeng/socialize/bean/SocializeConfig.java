// 友盟社会化分享 SDK 的替身（stand-in）：分享配置，保存设置的平台。
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<>();

    public SocializeConfig() {
    }

    public synchronized void setPlatforms(SHARE_MEDIA... medias) {
        platforms.clear();
        if (medias != null) {
            platforms.addAll(Arrays.asList(medias));
        }
    }

    public synchronized List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<>(platforms);
    }
}
