/*
 * Holds process-wide static state and helpers for the app. The state includes the context and
 * package name that the application class fills at startup, cached screen metrics and network
 * flags. The helpers read package info and manifest meta-data, and query connectivity, device
 * identity, screen size, storage and the foreground task. Most helpers dereference appContext, so
 * RaldavanKindApplication.onCreate must have run before they are called. Three nested AsyncTasks
 * run push-agent tag and alias calls off the main thread and return the outcome from
 * doInBackground.
 */
package com.raldavan.kind.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.raldavan.util.Debug;
import com.raldavan.util.MD5;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class AppHelper {

    /**
     * Null until RaldavanKindApplication.onCreate assigns the application context; every helper
     * that dereferences it depends on that having happened.
     */
    public static Context appContext = null;
    public static String appPackageName = null; //应用被打包后被执行的包名;
    public static final int RALDAVAN_CLIENTPLATFORM =4;
    public static final String RALDAVAN_USERHASH ="userhash";
    public static final String RALDAVAN_USER_ID ="userid";
    public static final String RALDAVAN_ORG_ID ="orgid";
    public static final String RALDAVAN_DOWNLOAD_FLAG ="donwloadflag";
    public static final String RALDAVAN_DBVERSION ="dbversion";
    public static final String RALDAVAN_APP_ISTEST ="istest";
    public static final String COVER_SMALL_TYPE = "cover_small.mg";

    // 屏幕高度
    private static int mScreenHeight = 0;
    // 屏幕宽度
    private static int mScreenWidth = 0;
    // 状态栏高度
    private static int mStatusHeight = 0;

    /**
     * Display density; keeps the 2.0 default until RaldavanKindApplication.getScreenHeight
     * overwrites it with the device's value.
     */
    public static float mDisplay = 2.0f;
    /**
     * isWifiAvailable and is3GAvailable are rewritten on each checkNetworkInfo call.
     */
    public static boolean isNetWorkConnected = false;
    public static boolean isWifiAvailable = false;
    public static boolean is3GAvailable = false;
    public static boolean isPad = false;

    /**
     * These paths are resolved once, when the class is loaded, from the platform Environment
     * directories.
     */
    public static final String AppDataPath = Environment.getDataDirectory()
            .getPath();
    public static final String SDCardPath = Environment
            .getExternalStorageDirectory().getPath();
    public static final String DownLoadCacheCardPath = Environment
            .getDownloadCacheDirectory().getPath();

    /**
     * Returns null when the package manager cannot find appPackageName; the exception is only
     * logged.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo packageinfo = null;
        try {
            packageinfo = appContext.getPackageManager().getPackageInfo(
                    appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.print("getPackageInfo,e=" + e.toString());
        }
        return packageinfo;
    }

    public static  String getDevicemodel(){
        return Build.MODEL; // 手机型号
    }


    /**
     * Width comes first, e.g. a 1080 by 1920 pixel display yields "1080x1920".
     */
    public static String getResolution(Context activity) {
        return String.valueOf(AppHelper.getScreenWidth(activity))+"x"+String.valueOf(AppHelper.getScreenHeight(activity));
    }

    public static String getOSName() {
        return "Android"; // 当前操作系统
    }

    public static String getOSVersionName() {
        return android.os.Build.VERSION.RELEASE;//操作系统版本
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static String getBundleId() {
        return "";
    }

    /**
     * Falls back to -1 when the package lookup fails; the exception is only logged.
     */
    public static int getVersionCode() {
        int versioncode = -1;
        try {
            PackageInfo packageinfo = appContext.getPackageManager()
                    .getPackageInfo(appPackageName, 0);
            versioncode = packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.print("getVersion,e=" + e.toString());
        }
        return versioncode;
    }

    /**
     * Null when the package lookup fails.
     */
    public static String getVersionName() {
        String versionname = null;
        try {
            PackageInfo packageinfo = appContext.getPackageManager()
                    .getPackageInfo(appPackageName, 0);
            versionname = packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.print("getVersionName,e=" + e.toString());
        }
        return versionname;
    }

    /**
     * Reads the MAGAZINE_ID integer from the manifest meta-data. A failed lookup gives -1, while a
     * missing key gives 0, because Bundle.getInt defaults to 0.
     */
    public static int  getAppTypeId() {
        int appTypeId = -1;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(getPackageInfo().packageName,
                            PackageManager.GET_META_DATA);
             appTypeId = appInfo.metaData.getInt("MAGAZINE_ID");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return appTypeId;

    }
    /**
     * SHARE_CONFIG string from the manifest meta-data; null if the lookup fails or the key is
     * absent.
     */
    public static String  getShareConfig() {
        String shareconfig = null;
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(getPackageInfo().packageName,
                            PackageManager.GET_META_DATA);
            shareconfig = appInfo.metaData.getString("SHARE_CONFIG");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return shareconfig;

    }


    /**
     * The id is read as an integer meta-data value and turned into a string, so a failed lookup or
     * a missing key both give "0".
     */
    public static String getQQId() {
        int qqId = 0;
        try {
          ApplicationInfo appInfo = appContext.getPackageManager()
                  .getApplicationInfo(getPackageInfo().packageName,
                          PackageManager.GET_META_DATA);
           qqId = appInfo.metaData.getInt("QQ_SHARE_ID");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return String.valueOf(qqId);

    }

    /**
     * Empty string when the package lookup fails; a missing key instead gives null, because
     * Bundle.getString returns null for absent keys.
     */
    public static String  getQQScret() {
        String StrQQScret = "";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(getPackageInfo().packageName,
                            PackageManager.GET_META_DATA);
            StrQQScret = appInfo.metaData.getString("QQ_SHARE_SECRET");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return StrQQScret;

    }

    /**
     * Same pattern as getQQScret: empty string on a failed lookup, null for a missing key.
     */
    public static String  getWEIXINId() {
        String StrWEIXINID = "";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(getPackageInfo().packageName,
                            PackageManager.GET_META_DATA);
            StrWEIXINID = appInfo.metaData.getString("WEIXIN_SHARE_ID");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return StrWEIXINID;

    }

    /**
     * Same pattern as getQQScret, reading WEIXIN_SHARE_SECRET.
     */
    public static String  getWEIXINScret() {
        String StrWEIXINScret = "";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(getPackageInfo().packageName,
                            PackageManager.GET_META_DATA);
            StrWEIXINScret = appInfo.metaData.getString("WEIXIN_SHARE_SECRET");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return StrWEIXINScret;

    }

    /**
     * Maps the screen diagonal to a platform code: above 7 inches returns 12, otherwise 11. E.g. a
     * 4.59-inch phone gives 11 and a 9.43-inch tablet gives 12.
     */
    public static int getClientPlatform(Activity activity) {
        float inch = AppHelper.getScreenInch(activity);
        if (inch > 7) {
            return 12;
        } else {
            return 11;
        }
    }

    /**
     * Builds a device id string from the telephony device id, or else the Wi-Fi MAC address, or
     * else an empty string. The UUID's high bits come from the source string's hashCode and its
     * low bits from the hashCode of MD5.md5's result, each int sign-extended to a long. Every
     * device where neither id is available gets the same UUID.
     */
    public static String getMachineCode(Context cxt) {
        TelephonyManager tm = (TelephonyManager) cxt
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice;
        tmDevice = tm.getDeviceId();
        if (tmDevice == null){
            WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            tmDevice  = info.getMacAddress();
        }
        if (tmDevice == null) {
            tmDevice = ""; // 设备号与MAC地址都取不到
        }

        UUID deviceUuid = new UUID(tmDevice.hashCode(),
                MD5.md5(tmDevice).hashCode());

        return deviceUuid.toString();
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    // 检测sdcard是否可用
    public static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // 检测网络连接是否可用
    public static boolean checkNetwork() {
        // Only the active network counts; with no active network the result is false.
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager.getActiveNetworkInfo() != null)
            flag = cwjManager.getActiveNetworkInfo().isAvailable();

        return flag;
    }

    /**
     * 转化资源内图片稳为bitmap方法
     *
     * @param context
     * @param resId
     * @return Bitmap
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, so a 100x100
        // image takes 20,000 bytes rather than 40,000. The purgeable and input-shareable flags let
        // the system reclaim the decoded pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
        try {
            // The stream is closed after decoding and a close failure is only printed. The bitmap
            // is still returned, and is null if the resource could not be decoded.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 判断SDK版本是否支持Webp解码；
     *
     * @return
     */
    public static boolean supportWebp() {
        // WebP decoding is treated as available from API level 14 onward.
        return (Build.VERSION.SDK_INT >= 14);
    }

    /**
     * The cached metrics below are written by the application's onCreate and stay 0 until then.
     */
    public static int getmScreenHeight() {
        return mScreenHeight;
    }

    public static void setmScreenHeight(int mScreenHeight) {
        AppHelper.mScreenHeight = mScreenHeight;
    }

    public static int getmScreenWidth() {
        return mScreenWidth;
    }

    public static void setmScreenWidth(int mScreenWidth) {
        AppHelper.mScreenWidth = mScreenWidth;
    }

    public static int getmStatusHeight() {
        return mStatusHeight;
    }

    public static void setmStatusHeight(int mStatusHeight) {
        AppHelper.mStatusHeight = mStatusHeight;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return boolean
     */
    public static boolean existSDCard() {
        // Same external-storage check as hasSDCard.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized on the AppHelper class; cancels the notification posted with this id through
     * appContext's NotificationManager.
     */
    public synchronized static void denotifybar(int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) AppHelper.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }

    /**
     * 应用是否运行在前台
     *
     * @param context
     * @return
     */
    private static boolean isRunningForeground(Context context) {
        // Looks only at the top activity of the most recent task and compares its package with
        // appPackageName; an empty package name counts as not in the foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(AppHelper.appPackageName)) {
            return true;
        }
        return false;
    }

    /**
     *  以中间位置显示Toast
     * @param info
     */
    public static void showToastCenter(String info){
        // Uses appContext rather than an activity, so it can be called from anywhere after
        // startup; Gravity.CENTER with zero offsets centres the Toast on screen.
        Toast toast = Toast.makeText(appContext, info, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 判断当前自己的ACTIVY显示屏幕
     * @param context
     * @return
     */
    public static boolean isTopActivity(Context context,String stractivity){
        // Matches by substring of the top activity's fully qualified class name, so a short name
        // such as "MainActivity" matches any class whose name contains it.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn =  am.getRunningTasks(1).get(0).topActivity;
        return  cn.getClassName().contains(stractivity);

    }

    /**
     * 判断当前屏幕是否显示
     * @return
     */

    public static boolean isWakeLock(){
        // True while the keyguard is restricting input, that is while the lock screen is showing.
        KeyguardManager kgMgr = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return kgMgr.inKeyguardRestrictedInputMode();
    }


    /**
     * 获取网络连接信息；
     * 有网络连接,则返回true
     * 无网络连接,则返回false
     */
    public static boolean checkNetworkInfo() {
        // Both flags are cleared first so that no call leaves stale values. Wi-Fi is checked first
        // and takes priority: mobile data is only inspected when Wi-Fi is neither connected nor
        // connecting, so is3GAvailable stays false whenever Wi-Fi is up, even if mobile data is
        // also connected. A connecting state counts as available.
        boolean netresult = false;
        isWifiAvailable = false;
        is3GAvailable = false;
        ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        State state = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (state == State.CONNECTED || state == State.CONNECTING) {
            isWifiAvailable = true;
            netresult = true;
        }  else {
            netresult = false;
            // 没有移动网络模块的设备（如只有 Wi-Fi 的平板）取不到移动网络信息
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            state = mobileInfo == null ? State.DISCONNECTED : mobileInfo.getState();
            if (state == State.CONNECTED || state == State.CONNECTING) {
                is3GAvailable = true;
                netresult = true;
            }else {
                netresult = false;
            }

        }
        return netresult;
    }

    /**
     * 没有接什么网络，返回false
     *
     * @return
     */
    public static boolean checkWIFI() {
        // A connecting state counts as connected here as well, matching checkNetworkInfo.
        ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {

            return true;
        } else {
            // 如果没有网络连接则返回为false
            return false;
        }
    }

    /**
     * 没有接什么网络，返回false
     *
     * @return
     */
    public static boolean check3G() {
        ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null mobile NetworkInfo is treated as disconnected, so Wi-Fi-only devices get false.
        State mobile = mobileInfo == null ? State.DISCONNECTED : mobileInfo.getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            // 如果没有网络连接则返回为false
            return false;
        }
    }

    /**
     * 返回屏幕尺寸大小----大于7为Pad端
     *
     * @param activity
     * @return
     */
    public static float getScreenInch(Activity activity) {
        // Divides the pixel diagonal by the dpi (density times 160); e.g. 1080x1920 at density 3.0
        // gives about 2202.9 / 480 ≈ 4.59 inches.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float desity = dm.density;
        //勾股定理求出斜边
        double diagonalPixels = Math.sqrt(Math.pow(width, 2)
                + Math.pow(height, 2));
        //像素值除以屏幕的dpi即为以英寸为单位的大小，dpi=desity*160
        double screenSize = diagonalPixels / (160 * desity);
        return (float) screenSize;
    }

    /**
     * 返回应用是否是可调试包
     */
    public static boolean isApkDebugable(Context context) {
        // Any exception while reading the flags yields false, i.e. the build is treated as not
        // debuggable.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Time of the last accepted click, shared by every caller in the process.
     */
    private static long lastClickTime;

    /**
     * A click within 500 ms of the last accepted one is reported as a double click and does not
     * move lastClickTime, so the window is measured from the last accepted click. E.g. clicks at
     * 1000, 1300 and 1600 ms give false, true, false. A zero or negative gap, such as after the
     * clock moves back, counts as a fresh click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Removes one push tag off the main thread. It returns the TagManager result as a string, or
     * null if the call throws. onPostExecute ignores the result, so the outcome shows only in the
     * debug log.
     */
    public static class DeleteTagTask extends AsyncTask<Void, Void, String> {
        String tagString;

        public DeleteTagTask(String tag) {
            this.tagString = tag;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                PushAgent mPushAgent = PushAgent.getInstance(appContext);
                TagManager.Result result = mPushAgent.getTagManager().delete(tagString);
                Debug.print( " DeleteTagTask return=" + result.toString());
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Registers an alias with the given group off the main thread; an exception becomes false, and
     * the result only reaches the base onPostExecute.
     */
    public static class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String aliasString;
        String groupString;
        public AddAliasTask(String alias,String group) {
            this.aliasString = alias;
            this.groupString = group;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                PushAgent mPushAgent = PushAgent.getInstance(appContext);

                Boolean result = mPushAgent.addAlias(aliasString, groupString);

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Adds one push tag off the main thread, with the same logging and null-on-exception result as
     * DeleteTagTask.
     */
    public static class AddTagTask extends AsyncTask<Void, Void, String> {
        String tagString;

        public AddTagTask(String tag) {
            this.tagString = tag;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                PushAgent mPushAgent = PushAgent.getInstance(appContext);

                TagManager.Result result = mPushAgent.getTagManager().add(tagString);
                Debug.print( " AddTag return=" + result.toString());

                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


}
