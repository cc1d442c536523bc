package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPBuypackageUtil;
import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.stub.RaldavanPublisherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MagookkindVipStoreActivityTest {

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
    }

    private static String item(Activity a, int list, int position) {
        return ((ListView) a.findViewById(list)).getAdapter().getItem(position).toString();
    }

    private static void waitRows(final Activity a, final int list, final int count) {
        RaldavanTestSupport.waitFor("列表行数 " + count, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) a.findViewById(list);
                return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
            }
        });
    }

    private static void waitToast(final String text) {
        RaldavanTestSupport.waitFor("提示 " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static MagookkindVipStoreActivity openStore(Activity main) {
        main.findViewById(R.id.vipstoreBtnLayout).performClick();
        return RaldavanTestSupport.follow(main, MagookkindVipStoreActivity.class);
    }

    @Test
    public void storeShowsServerPackagesCachesThemAndSignedOutBuyOpensLogin() {
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        final MagookkindVipStoreActivity store = openStore(main);
        final TextView channels = (TextView) store.findViewById(R.id.vipstore_tv_channels);
        RaldavanTestSupport.waitFor("支付方式", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channels.length() > 0;
            }
        });
        assertEquals("支付方式：支付宝、微信支付", channels.getText().toString());
        assertEquals("包月VIP（6元）", item(store, R.id.vipstore_package_list, 0));
        assertEquals("包年VIP（60元）", item(store, R.id.vipstore_package_list, 1));

        final List<BuypackageItemModel>[] cached = new List[1];
        RaldavanTestSupport.drainDb();
        RaldavanDPBuypackageUtil.getInstance().setBuypackageCallBack(new IDBCallBackInterface.IDBBuypackageCallback() {
            @Override
            public void onDBBuypackageCallback(int returnCode, List<BuypackageItemModel> contextitems) {
                cached[0] = contextitems;
            }
        });
        RaldavanDPBuypackageUtil.getInstance().DBGetBuypackage();
        RaldavanTestSupport.drainDb();
        assertEquals(2, cached[0].size());
        assertEquals(6, cached[0].get(0).fee_cny);

        // 未登录时买套餐或看记录都打开登录
        ((ListView) store.findViewById(R.id.vipstore_package_list)).performItemClick(null, 0, 0);
        RaldavanTestSupport.follow(store, RaldavanKindLoginActivity.class);
        store.findViewById(R.id.vipstore_btn_record).performClick();
        RaldavanTestSupport.follow(store, RaldavanKindLoginActivity.class);

        // 服务器不通时显示缓存的套餐并提示网络错误
        RaldavanPublisherServer.stop();
        try {
            MagookkindVipStoreActivity offline = openStore(main);
            waitToast(offline.getString(R.string.net_error));
            waitRows(offline, R.id.vipstore_package_list, 2);
            assertEquals("包年VIP（60元）", item(offline, R.id.vipstore_package_list, 1));
        } finally {
            RaldavanPublisherServer.start();
        }
    }
}
