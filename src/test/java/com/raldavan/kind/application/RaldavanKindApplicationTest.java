/*
 * Robolectric tests of the application and AppHelper. Start-up stores a session id, and one push
 * message sets the new-message flag and yields one stored message and one custom notification. The
 * network checks fail with Wi-Fi down and no mobile network, the machine code keeps 36 characters
 * without a MAC, and the tag and alias tasks reach the push agent.
 */
package com.raldavan.kind.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPMessageUtil;
import com.raldavan.kind.model.MessageModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.PreferenceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindApplicationTest {

    private Context mContext;

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startStoresSessionAndPushIsSavedAndNotified() {
        assertTrue(mContext instanceof RaldavanKindApplication);
        // sessionId must be the absolute value of the stored sessionid preference, so a stored
        // "-42" gives "42"; parseLong throws if the preference is absent.
        assertEquals(String.valueOf(Math.abs(Long.parseLong(PreferenceUtils.getString("sessionid", "")))),
                FusionField.sessionId);

        // Cleared first so the check below proves the handler set it.
        FusionField.setNewMessageFlag(false);
        UMessage msg = new UMessage();
        msg.title = "新刊上架";
        msg.text = "2026年第1期已上架";
        msg.builder_id = 1;
        PushAgent.getInstance(mContext).getMessageHandler().handleMessage(mContext, msg);
        assertTrue(FusionField.getNewMessageFlag());

        // One-element array so the anonymous callback can hand out its list; null means the
        // callback has not fired yet.
        final List<MessageModel>[] saved = new List[1];
        RaldavanDPMessageUtil.getInstance().setMessageCallBack(new IDBCallBackInterface.IDBMessageCallback() {
            @Override
            public void onDBMessageCallback(int returnCode, List<MessageModel> contextitems) {
                saved[0] = contextitems;
            }
        });
        // The read answers through the callback set above, so the test has to wait for it.
        RaldavanDPMessageUtil.getInstance().DBGetMessage();
        RaldavanTestSupport.waitFor("消息入库", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved[0] != null;
            }
        });
        // Exactly one stored row is expected, so the handler must store the push only once.
        assertEquals(1, saved[0].size());
        assertEquals("新刊上架", saved[0].get(0).title);
        assertEquals(0, saved[0].get(0).status);

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(R.layout.notification_view, posted.get(0).contentView.getLayoutId());
        assertEquals(mContext.getApplicationInfo().icon, posted.get(0).getSmallIcon().getResId());
        // Applying the RemoteViews inflates notification_view, so the title and text it was given
        // can be read back.
        View view = posted.get(0).contentView.apply(mContext, new FrameLayout(mContext));
        assertEquals("新刊上架", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("2026年第1期已上架", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
    }

    // 只有 Wi-Fi 的设备断开了 Wi-Fi，且取不到设备号和 MAC 地址
    @Test
    public void deviceWithoutMobileRadioOrMacAddress() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is present but disconnected and the next line removes the mobile entry, so both
        // network checks must be false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(AppHelper.checkNetworkInfo());
        assertFalse(AppHelper.check3G());

        // With a null MAC on the current connection, getMachineCode must still return 36
        // characters.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(null);
        shadowOf((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals(36, AppHelper.getMachineCode(mContext).length());
    }

    @Test
    public void tagsAndAliasReachThePushAgent() {
        final PushAgent agent = PushAgent.getInstance(mContext);
        // Each task is started with execute() and the agent is then polled, because the change may
        // not be visible when execute returns.
        new AppHelper.AddTagTask("vip").execute();
        RaldavanTestSupport.waitFor("添加标签", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return agent.getTagManager().list().contains("vip");
            }
        });
        new AppHelper.DeleteTagTask("vip").execute();
        RaldavanTestSupport.waitFor("删除标签", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !agent.getTagManager().list().contains("vip");
            }
        });
        // The alias value is looked up by the id "10001" in the agent's alias map.
        new AppHelper.AddAliasTask("10001", "raldavan").execute();
        RaldavanTestSupport.waitFor("添加别名", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "raldavan".equals(agent.getAliases().get("10001"));
            }
        });
        // Adding the alias must not bring back the deleted tag.
        assertFalse(agent.getTagManager().list().contains("vip"));
    }
}
