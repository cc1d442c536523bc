/*
 * Wraps the Umeng social SDK for one activity so the app can share a title, text, link and image.
 * The constructor stores the activity and then registers QQ, QZone and two WeChat handlers, using
 * ids and secrets read from AppHelper. After that it fixes the platform list. openShare then
 * builds a separate content object for each platform, sets each on the shared controller and opens
 * the share board.
 */
package com.torletor.sdk;

import android.app.Activity;

import com.raldavan.kind.config.AppHelper;
import com.raldavan.util.Debug;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class RaldavanSocial
{
	public static final String DESCRIPTOR = "com.umeng.share";
	private static final String TAG = RaldavanSocial.class.getName();
	public Activity mActivity = null;
	/**
	 * Field initializers run before the constructor body, so the controller already exists when
	 * configPlatforms uses it.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	public RaldavanSocial(Activity activity)
	{
		// Must be assigned before configPlatforms, because every handler is built with mActivity.
		mActivity = activity;
		configPlatforms();
	}

	// 配置第三方平台
	private void configPlatforms()
	{
		addQQQZonePlatform();
		addWXPlatform();

		// Runs after the handlers are added, so the listed platforms are configured before any
		// openShare call.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
	}

	public void openShare(String title, String context, String turl, int imageid, boolean bopen)
	{
		Debug.print(TAG + " openShare ");
		SinaShareContent sinacontent = new SinaShareContent();
		sinacontent.setTitle(title);
		sinacontent.setShareImage(new UMImage(mActivity, imageid));
		sinacontent.setShareContent(context + "." + turl);
		mController.setShareMedia(sinacontent);

		// WeChat, moments, QZone and QQ carry the link as a target URL instead, keeping their text
		// unchanged.
		WeiXinShareContent weixincontent = new WeiXinShareContent();
		weixincontent.setShareContent(context);
		weixincontent.setTitle(title);
		weixincontent.setTargetUrl(turl);
		weixincontent.setShareMedia(new UMImage(mActivity, imageid));
		mController.setShareMedia(weixincontent);

		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(context);
		circleMedia.setShareMedia(new UMImage(mActivity, imageid));
		circleMedia.setTargetUrl(turl);
		mController.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTargetUrl(turl);
		qzone.setShareContent(context);
		qzone.setTitle(title);
		qzone.setShareMedia(new UMImage(mActivity, imageid));
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(mActivity, imageid));
		qqShareContent.setShareContent(context);
		qqShareContent.setTargetUrl(turl);
		mController.setShareMedia(qqShareContent);
		// Opens the board only after all five contents are set; bopen is passed through unchanged.
		mController.openShare(mActivity, bopen);
	}

	/**
	 * 添加QQ和QQ空间平台支持
	 */
	private void addQQQZonePlatform()
	{
		String appId = AppHelper.getQQId();
		String appKey = AppHelper.getQQScret();
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// QZone reuses the same id and key as QQ.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform()
	{
		String appId = AppHelper.getWEIXINId();
		String appSecret = AppHelper.getWEIXINScret();
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
		// A second handler with the same credentials, flagged for WeChat moments instead of chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

}
