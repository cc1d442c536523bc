// 友盟社会化分享 SDK 的替身（stand-in）：微信回调 Activity，一个什么也不显示的普通 Activity。
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
