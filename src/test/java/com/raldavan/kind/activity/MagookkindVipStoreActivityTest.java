/*
 * Exercises the VIP store screen against the local publisher server. Online, the store shows the
 * payment channels and package rows and writes the packages into the buy-package table. Offline,
 * it shows a net error toast and fills the list from that table. Signed out, both buying and the
 * order record button lead to login. Signed in, choosing a channel produces an unpaid order in the
 * record list. Once the server marks that order paid, resuming the home screen brings up the VIP
 * badge. Each server stop is paired with a start in finally, so later tests find it running.
 */
package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.RaldavanDPBuypackageUtil;
import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.stub.RaldavanPublisherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagookkindVipStoreActivityTest {

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
    }

    /**
     * Looks the list up by id on every call, so a replaced adapter is always the one read.
     */
    private static String item(Activity a, int list, int position) {
        return ((ListView) a.findViewById(list)).getAdapter().getItem(position).toString();
    }

    /**
     * Waits for an exact count, not a minimum; the view is found again on each poll.
     */
    private static void waitRows(final Activity a, final int list, final int count) {
        RaldavanTestSupport.waitFor("列表行数 " + count, () -> {
            ListView lv = (ListView) a.findViewById(list);
            return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
        });
    }

    /**
     * Only the latest toast counts, so a matching toast followed by another one will not satisfy
     * the wait.
     */
    private static void waitToast(final String text) {
        RaldavanTestSupport.waitFor("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the menu entry on main and follows the started intent to a new store instance.
     */
    private static MagookkindVipStoreActivity openStore(Activity main) {
        main.findViewById(R.id.vipstoreBtnLayout).performClick();
        return RaldavanTestSupport.follow(main, MagookkindVipStoreActivity.class);
    }

    @Test
    public void storeShowsServerPackagesCachesThemAndSignedOutBuyOpensLogin() {
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        MagookkindVipStoreActivity store = openStore(main);
        TextView channels = (TextView) store.findViewById(R.id.vipstore_tv_channels);
        // Channel text arrives asynchronously; the package asserts right after rely on the list
        // being filled once this text is.
        RaldavanTestSupport.waitFor("支付方式", () -> channels.length() > 0);
        assertEquals("支付方式：支付宝、微信支付", channels.getText().toString());
        assertEquals("包月VIP（6元）", item(store, R.id.vipstore_package_list, 0));
        assertEquals("包年VIP（60元）", item(store, R.id.vipstore_package_list, 1));

        final List<BuypackageItemModel>[] cached = new List[1];
        // Draining first runs any writes the store queued, so the read below sees the stored
        // packages.
        RaldavanTestSupport.drainDb();
        RaldavanDPBuypackageUtil.getInstance().setBuypackageCallBack((code, items) -> cached[0] = items);
        RaldavanDPBuypackageUtil.getInstance().DBGetBuypackage();
        RaldavanTestSupport.drainDb();
        assertEquals(2, cached[0].size());
        // The first cached row is the monthly package, stored with fee_cny 6, matching its "6元"
        // label.
        assertEquals(6, cached[0].get(0).fee_cny);

        // 未登录时买套餐或看记录都打开登录
        ((ListView) store.findViewById(R.id.vipstore_package_list)).performItemClick(null, 0, 0);
        // Each tap starts login on its own, so each is followed separately.
        RaldavanTestSupport.follow(store, RaldavanKindLoginActivity.class);
        store.findViewById(R.id.vipstore_btn_record).performClick();
        RaldavanTestSupport.follow(store, RaldavanKindLoginActivity.class);

        // 服务器不通时显示缓存的套餐并提示网络错误
        RaldavanPublisherServer.stop();
        try {
            // A second store opened from the same main while the server is down.
            MagookkindVipStoreActivity offline = openStore(main);
            waitToast(offline.getString(R.string.net_error));
            // Cached rows keep the online order, so row 1 is still the yearly package.
            waitRows(offline, R.id.vipstore_package_list, 2);
            assertEquals("包年VIP（60元）", item(offline, R.id.vipstore_package_list, 1));
        } finally {
            RaldavanPublisherServer.start();
        }
    }

    @Test
    public void signedInPurchaseStaysUnpaidUntilMarkedPaidThenMenuShowsVip() {
        // The account must exist on the server for the login below to succeed.
        RaldavanPublisherServer.addUser("13800000001", "secret");
        // The controller is kept so the test can pause and resume main by hand later.
        ActivityController<RaldavanKindMainActivity> home = Robolectric.buildActivity(RaldavanKindMainActivity.class);
        final RaldavanKindMainActivity main = RaldavanTestSupport.startMain(home);

        // 头像 -> 登录
        main.findViewById(R.id.left_user_logo).performClick();
        final RaldavanKindLoginActivity login = RaldavanTestSupport.follow(main, RaldavanKindLoginActivity.class);
        ((TextView) login.findViewById(R.id.login_et_username)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_et_password)).setText("secret");
        login.findViewById(R.id.login_btn_login).performClick();
        // Both conditions are needed: the global login flag and the login screen closing itself.
        RaldavanTestSupport.waitFor("登录", () -> FusionField.getIsLogined() && login.isFinishing());

        // 买包月套餐，选第一个支付方式：替身确认为未支付
        MagookkindVipStoreActivity store = openStore(main);
        // Main is paused while the store covers it, so the resume below runs its refresh.
        home.pause();
        waitRows(store, R.id.vipstore_package_list, 2);
        RaldavanTestSupport.waitFor("支付方式", () -> ((TextView) store.findViewById(R.id.vipstore_tv_channels)).length() > 0);
        ((ListView) store.findViewById(R.id.vipstore_package_list)).performItemClick(null, 0, 0);
        // Picks the first payment channel in the dialog the package tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitToast(store.getString(R.string.vipstore_order_unpaid));

        store.findViewById(R.id.vipstore_btn_record).performClick();
        waitRows(store, R.id.vipstore_record_list, 1);
        String row = item(store, R.id.vipstore_record_list, 0);
        assertTrue(row, row.endsWith(" 包月VIP 6元 未支付"));
        // The order number is the first space-separated field of the record row; markPaid uses it
        // below.
        String orderno = row.split(" ")[0];

        // 回到主界面：未支付，菜单没有VIP标志
        store.finish();
        // Holding the current badge view lets the wait below detect that the menu was rebuilt,
        // because findViewById then returns a different instance.
        final View before = main.findViewById(R.id.left_vip);
        home.resume();
        RaldavanTestSupport.waitFor("菜单刷新", () -> main.findViewById(R.id.left_vip) != before);
        // Unpaid order, so the badge stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.left_vip).getVisibility());

        // 替身标为已支付后，下次取角色时菜单显示VIP标志
        RaldavanPublisherServer.markPaid(orderno);
        // Another pause and resume makes main fetch the role again, which now reports the paid
        // order.
        home.pause().resume();
        RaldavanTestSupport.waitFor("VIP标志", () -> main.findViewById(R.id.left_vip).getVisibility() == View.VISIBLE);
    }
}
