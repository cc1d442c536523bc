/*
 * Sets up process-wide state when the application starts. It fills AppHelper's static context,
 * package name, debug flag and screen metrics, creates a fresh session id for this launch,
 * configures analytics, and attaches push-message and notification-click handlers to the push
 * agent. Each incoming push notification is first saved as a MessageModel and raises FusionField
 * flags. It is then rendered with either a custom RemoteViews layout or the library default,
 * depending on the message's builder id. All of this runs inside onCreate, so these statics are
 * filled before any activity starts.
 */
package com.raldavan.kind.application;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.raldavan.base.BaseApplication;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.RaldavanDPMessageUtil;
import com.raldavan.kind.model.MessageModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.DateTimeUtil;
import com.raldavan.util.Debug;
import com.raldavan.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Random;

public final class RaldavanKindApplication extends BaseApplication {

    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();

        // AppHelper's static helpers read appContext and appPackageName, so both are assigned
        // before anything else here uses AppHelper.
        AppHelper.appContext = getApplicationContext();
        AppHelper.appPackageName = getPackageName();
        BaseApplication.DEBUG = AppHelper.isApkDebugable(AppHelper.appContext);
        // getScreenHeight also stores the display density in AppHelper.mDisplay, replacing its 2.0
        // default.
        AppHelper.setmScreenHeight(this.getScreenHeight());
        AppHelper.setmScreenWidth(this.getScreenWidth());
        AppHelper.setmStatusHeight(this.getStatusBarHeight());

        mPushAgent = PushAgent.getInstance(this);
        // Push debug logging follows the debuggable flag computed a few lines above, so that
        // assignment must come first.
        mPushAgent.setDebugMode(DEBUG);
        // 初始化preferenceutil
        PreferenceUtils.init(this);
        // 生成本次会话的sessionid
        Random random = new Random();
        // A new random id is made on every process start. The preference keeps the signed value
        // while FusionField keeps its absolute value, e.g. -42 is stored as "-42" but exposed as
        // "42".
        long sessionId = random.nextLong();

        // Any id left from a previous launch is removed before the new one is written.
        if (PreferenceUtils.isContainKey("sessionid")) {
            PreferenceUtils.removeKey("sessionid");
        }

        PreferenceUtils.commitString("sessionid", String.valueOf(sessionId));
        FusionField.sessionId = String.valueOf(Math.abs(sessionId));

        // 集成测试模式
        MobclickAgent.setDebugMode(true);
        // 关闭app使用时长统计功能
        MobclickAgent.openActivityDurationTrack(false);
        // 友盟统一组件统计
        MobclickAgent.updateOnlineConfig(this);
        Debug.print("RaldavanApplication,[onCreate],启动app ok");


        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override

            public void dealWithCustomMessage (final Context context, final UMessage msg) {

                // Posting to a Handler on the main looper runs the click tracking and the Toast on
                // the UI thread, whatever thread delivered the message.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override

                    public void run () {

                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();

                    }

                });

            }

            /**
             保存消息并构建通知
             **/

            @Override

            public Notification getNotification (Context context, UMessage msg) {
                // Every notification message is saved as a MessageModel with status 0 and the
                // current date string before a notification is built, whichever builder id it
                // carries.
                MessageModel msg_entiy = new MessageModel();
                msg_entiy.context = msg.text;
                msg_entiy.title = msg.title;
                msg_entiy.status = 0;
                msg_entiy.datetime = DateTimeUtil.getStringDate();
                RaldavanDPMessageUtil.getInstance().DBInsertMessage(msg_entiy);

                // Both flags are raised before the switch, so they are set whichever layout is
                // chosen below.
                FusionField.setNewMessageFlag(true);
                FusionField.setMessageMain(true);//设置返回主界面直接弹新消息窗口

                Notification mNotification;
                // Only builder_id 1 gets the custom notification_view layout filled with the
                // title, text and icons; every other id uses the library default.
                switch (msg.builder_id) {

                    case 1:

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);


                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);

                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);

                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);

                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));

                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));

                        builder.setContent(myNotificationView);

                        builder.setSmallIcon(getSmallIconId(context, msg)); // 没有小图标的通知系统不显示

                        mNotification = builder.build();

                        // 确保通知使用自定义视图
                        mNotification.contentView = myNotificationView;

                        break;

                    default:

                        // 其余builder_id使用默认样式
                        mNotification = super.getNotification(context, msg);

                        break;

                }

                return mNotification;

            }

        };

        mPushAgent.setMessageHandler(messageHandler);

        // Each navigation callback keeps the library's default behaviour by calling super first
        // and only adds a log line. Custom actions instead show the message's custom payload in a
        // Toast.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override

            public void launchApp (Context context, UMessage msg) {

                super.launchApp(context, msg);
                Debug.print(" launchApp ");

            }


            @Override

            public void openUrl (Context context, UMessage msg) {

                super.openUrl(context, msg);
                Debug.print(" openUrl ");

            }


            @Override

            public void openActivity (Context context, UMessage msg) {

                super.openActivity(context, msg);
                Debug.print(" openActivity ");

            }


            @Override

            public void dealWithCustomAction (Context context, UMessage msg) {
                // 设置通知后，处理自定义行为
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                Debug.print(" dealWithCustomAction ");

            }


        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    // 获取屏幕分辨率
    public int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppHelper.mDisplay = dm.density;
        return dm.heightPixels;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Reads the status bar height id from the platform's internal dimen class by reflection and
     * converts it to pixels. If any step throws (class lookup, instantiation, field read or
     * parse), it falls back to the app's own R.dimen.status_bar_height.
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance)
                    .toString());
            statusHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
            statusHeight = getResources().getDimensionPixelSize(
                    R.dimen.status_bar_height);
        }
        return statusHeight;
    }

}
