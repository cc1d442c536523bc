/*
 * Holds process-wide state in static fields: the init data, the logged-in user model, the current
 * role, the device JSON, and flags and values set through the setters. Login identity and server
 * addresses are not cached here. They are read from PreferenceUtils on every call, so they reflect
 * the latest stored values and need PreferenceUtils.init to have run. The static values reset when
 * the process restarts, unlike the preference-backed ones.
 */
package com.raldavan.kind.config;

import com.raldavan.kind.model.InitModel;
import com.raldavan.kind.model.UserModel;
import com.raldavan.kind.model.UserRoleItemModel;
import com.raldavan.util.PreferenceUtils;
import com.raldavan.util.StringUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用运行时的全局数据
 */
public class FusionField {

    // 本次会话id
    public static String sessionId = "";
    // 初始化返回的数据
    public static InitModel initModel;
    // 登录用户
    public static UserModel userModel;
    // 当前期刊的用户角色
    public static UserRoleItemModel gUserRoleItemModel;
    // 设备信息
    public static JSONObject deviceJson = new JSONObject();

    private static boolean mNewMessageFlag = false; // 有新消息
    private static boolean mMessageMain = false; // 回到主界面直接打开消息列表
    private static boolean mReaderLandFlag = false; // 阅读器横屏双页
    private static String mChallengcode = "";
    private static int mDeviceId = 0;
    private static String mServerTime = "";
    private static int mSharePage = 0;
    /**
     * mUserRoleEndtate holds the end date as an int. 0 means no subscription, which the user info
     * screen shows as no VIP.
     */
    private static int mUserRoleEndtate = 0; // 订阅截止日期 yyyyMMdd

    // 新消息标志
    public static void setNewMessageFlag(boolean flag) {
        mNewMessageFlag = flag;
    }

    public static boolean getNewMessageFlag() {
        return mNewMessageFlag;
    }

    // 主界面弹出消息标志
    public static void setMessageMain(boolean flag) {
        mMessageMain = flag;
    }

    public static boolean getMessageMain() {
        return mMessageMain;
    }

    public static boolean getReaderLandFlag() {
        return mReaderLandFlag;
    }

    public static void setChallengcode(String challengcode) {
        mChallengcode = challengcode;
    }

    public static String getChallengcode() {
        return mChallengcode;
    }

    public static void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public static int getDeviceId() {
        return mDeviceId;
    }

    public static void setServerTime(String serverTime) {
        mServerTime = serverTime;
    }

    /**
     * 服务器时间 yyyyMMddHHmmss，初始化未返回时用本机当前时间
     */
    public static String getServerTime() {
        // An unset, empty or whitespace-only value falls back to the device clock in the same
        // 14-digit format, so callers always get a timestamp string.
        if (StringUtil.isEmpty(mServerTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            return formatter.format(new Date());
        }
        return mServerTime;
    }

    public static void setShare_page(int sharePage) {
        mSharePage = sharePage;
    }

    // 订阅截止日期
    public static void setUserRoleEndtate(int endtate) {
        mUserRoleEndtate = endtate;
    }

    public static int getUserRoleEndtate() {
        return mUserRoleEndtate;
    }

    // 登录用户id
    public static int getUserID() {
        return PreferenceUtils.getInt(AppHelper.RALDAVAN_USER_ID, 0);
    }

    // 登录用户hash
    public static String getUserHash() {
        return PreferenceUtils.getString(AppHelper.RALDAVAN_USERHASH, "");
    }

    // 是否已登录
    public static boolean getIsLogined() {
        // Login needs both a positive id and a non-blank hash. After logout both keys are gone, so
        // the reads give 0 and an empty string.
        return getUserID() > 0 && !StringUtil.isEmpty(getUserHash());
    }

    // 服务器地址（由 doGetInitFromServer 保存）
    public static String getbusiness_server() {
        // These server getters return an empty string when no address has been saved.
        return PreferenceUtils.getString("business_server", "");
    }

    public static String getids_server() {
        return PreferenceUtils.getString("ids_server", "");
    }

    public static String getbusinesscache_server() {
        return PreferenceUtils.getString("businesscache_server", "");
    }

}
