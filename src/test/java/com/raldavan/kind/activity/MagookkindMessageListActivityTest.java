/*
 * Drives the message list screen through the push handlers the app registers on PushAgent, with no
 * real push service involved. Pushed messages show up newest first with an unread prefix. Tapping
 * a row shows the message in a dialog, then clears the prefix and stores status 1 in the message
 * table. A notification click arriving with no home screen launches the main activity, which
 * forwards straight to the list. FusionField flags are static and outlive a test, so each test
 * leaves them as it found them.
 */
package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.RaldavanDPMessageUtil;
import com.raldavan.kind.model.MessageModel;
import com.raldavan.kind0_1438.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagookkindMessageListActivityTest {

    private Context mContext;

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a message with only title and text and hands it to the registered message handler,
     * the same entry a real push reaches.
     */
    private void push(String title, String text) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = text;
        PushAgent.getInstance(mContext).getMessageHandler().handleMessage(mContext, msg);
    }

    /**
     * Rows are compared by the adapter item's toString, which is the label the list shows.
     */
    private static String item(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void pushedMessagesAreListedNewestFirstAndReadOnTap() {
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        push("第一条", "内容一");
        push("第二条", "内容二");
        FusionField.setMessageMain(false); // 从菜单进入；不把标志留给后面的测试
        main.findViewById(R.id.messageBtnLayout).performClick();
        // Opening the list clears the new-message flag that the two pushes raised.
        assertFalse(FusionField.getNewMessageFlag());
        final ListView list = (ListView) RaldavanTestSupport.follow(main, MagookkindMessageListActivity.class)
                .findViewById(R.id.message_list);
        // The list loads asynchronously, so both rows must be present before any row is read.
        RaldavanTestSupport.waitFor("消息列表", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The later push is row 0: newest first, and each unread row carries the "[未读] " prefix.
        assertEquals("[未读] 第二条", item(list, 0));
        assertEquals("[未读] 第一条", item(list, 1));

        // A null view and id 0 are enough to fire the item click listener for position 0.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("第二条", shadowOf(dialog).getTitle().toString());
        assertEquals("内容二", shadowOf(dialog).getMessage().toString());
        // The relabel happens after the click returns, so poll for it; row 1 must keep its prefix
        // because only the tapped message changes.
        RaldavanTestSupport.waitFor("标为已读", () -> "第二条".equals(item(list, 0)));
        assertEquals("[未读] 第一条", item(list, 1));

        // A one-element array lets the lambda hand the list back, since a lambda cannot assign a
        // local.
        final List<MessageModel>[] saved = new List[1];
        RaldavanDPMessageUtil.getInstance().setMessageCallBack((code, items) -> saved[0] = items);
        RaldavanDPMessageUtil.getInstance().DBGetMessage();
        // DBGetMessage only queues the read; draining the database runs it so the callback fills
        // saved before the asserts.
        RaldavanTestSupport.drainDb();
        // Table order matches the list, so row 0 is the tapped message with status 1 and row 1
        // still has 0.
        assertEquals(1, saved[0].get(0).status);
        assertEquals(0, saved[0].get(1).status);
    }

    @Test
    public void notificationClickLaunchesAppWhichOpensTheList() {
        // 应用在后台（没有主界面）时收到推送，点通知打开应用
        push("新刊上架", "2026年第2期");
        // No main activity was started in this test, so the push raises the flag that tells the
        // next main activity to open the list.
        assertTrue(FusionField.getMessageMain());
        UMessage click = new UMessage();
        // The "go_app" action makes the click handler start an activity, whose intent is read back
        // below.
        click.after_open = "go_app";
        PushAgent.getInstance(mContext).getNotificationClickHandler().handleMessage(mContext, click);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RaldavanKindMainActivity.class.getName(), launch.getComponent().getClassName());
        // Building main from that very intent lets it consume the flag (checked next) and open the
        // list itself.
        RaldavanKindMainActivity home = RaldavanTestSupport.startMain(Robolectric.buildActivity(RaldavanKindMainActivity.class, launch));
        assertFalse(FusionField.getMessageMain());
        final ListView list = (ListView) RaldavanTestSupport.follow(home, MagookkindMessageListActivity.class)
                .findViewById(R.id.message_list);
        RaldavanTestSupport.waitFor("新消息", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("[未读] 新刊上架", item(list, 0));
    }
}
