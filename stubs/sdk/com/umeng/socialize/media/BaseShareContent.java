// 友盟社会化分享 SDK 的替身（stand-in）：各平台分享内容共用的基类（标题、正文、链接、图片）。
package com.umeng.socialize.media;

/**
 * Plain holder for title, text, link and image; setShareMedia and setShareImage set the same image
 * field.
 */
public abstract class BaseShareContent {

    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;

    protected BaseShareContent() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareMedia(UMImage image) {
        this.shareImage = image;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }

    public UMImage getShareImage() {
        return shareImage;
    }
}
