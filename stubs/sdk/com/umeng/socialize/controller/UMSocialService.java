// 友盟社会化分享 SDK 的替身（stand-in）：保存分享内容（每种一份）与平台；openShare 弹出列出平台的简单对话框。
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one share content per content class plus the config's platforms; openShare only lists
 * platform names with no click handler, whereas the SDK's share panel shares to the picked
 * platform.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final Map<Class<?>, BaseShareContent> contents = new LinkedHashMap<>();
    private AlertDialog shareDialog;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** 保存分享内容；同一种内容后来的替换先前的。 */
    public synchronized void setShareMedia(BaseShareContent content) {
        if (content != null) {
            contents.put(content.getClass(), content);
        }
    }

    public synchronized List<BaseShareContent> getShareContents() {
        return new ArrayList<>(contents.values());
    }

    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).name();
        }
        shareDialog = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, null)
                .create();
        shareDialog.show();
    }

    /** 最近一次 openShare 弹出的对话框。 */
    public AlertDialog getShareDialog() {
        return shareDialog;
    }
}
