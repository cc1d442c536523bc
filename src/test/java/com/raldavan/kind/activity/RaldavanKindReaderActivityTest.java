/*
 * Opens issues from a fresh main screen and checks the reader against the local publisher server.
 * The reader shows page images and writes them to the cache directory. It toggles its bar on a
 * page tap, shares the issue title and link, and records a read once. Its catalog moves the pager
 * and is served from cache offline. Collect changes the collection list, and a download reaches
 * 100% and can then be read with the server stopped. The menu helper opens the read record,
 * collection and download lists from main. The collectButton helper drains queued database work
 * first, so each screen shows what the reader stored.
 */
package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind0_1438.R;
import com.raldavan.stub.RaldavanPublisherServer;
import com.torletor.sdk.RaldavanSocial;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindReaderActivityTest {
    /**
     * Started fresh in setUp, so every test opens issues from the same main instance.
     */
    private RaldavanKindMainActivity mMain;

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
        mMain = RaldavanTestSupport.startMain();
    }

    /**
     * Taps the issue row and follows the reader it started.
     */
    private RaldavanKindReaderActivity open(int position) {
        ((ListView) mMain.findViewById(R.id.main_issue_list)).performItemClick(null, position, position);
        return RaldavanTestSupport.follow(mMain, RaldavanKindReaderActivity.class);
    }

    // 等第一页显示出图片
    private static PhotoView shownPage(Activity reader) {
        ViewPager pager = (ViewPager) reader.findViewById(R.id.reader_pager);
        // A page counts as shown only once the pager has a child and its PhotoView holds a
        // drawable.
        RaldavanTestSupport.waitFor("页面图片", () -> pager.getChildCount() > 0
                && ((PhotoView) pager.getChildAt(0)).getDrawable() != null);
        return (PhotoView) pager.getChildAt(0);
    }

    // 从左侧菜单打开列表界面，等列表出来
    private <T extends Activity> T menu(int row, Class<T> screen) {
        // Draining first makes the reader's writes land before the list screen runs its query.
        RaldavanTestSupport.drainDb();
        mMain.findViewById(row).performClick();
        T list = RaldavanTestSupport.follow(mMain, screen);
        RaldavanTestSupport.waitFor("列表", () -> list(list).getAdapter() != null);
        return list;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.issue_list);
    }

    // 等收藏状态查询回来
    private static Button collectButton(Activity reader) {
        RaldavanTestSupport.drainDb();
        // The query answers through the main thread, so the looper is idled before the button text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (Button) reader.findViewById(R.id.reader_btn_collect);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readingCachesPagesRecordsOnceAndShares() {
        RaldavanKindReaderActivity reader = open(0);
        PhotoView page = shownPage(reader);
        // The first page's image is written under the issue's folder in the cache directory.
        RaldavanTestSupport.waitFor("大图缓存", () -> new File(reader.getCacheDir(), "20260001/0").exists());
        page.performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_bar).getVisibility());
        // A second tap hides the bar again.
        page.performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.reader_bar).getVisibility());

        reader.findViewById(R.id.reader_btn_share).performClick();
        // Every share content carries the issue title; only the WeChat content's link is checked.
        UMSocialService social = UMServiceFactory.getUMSocialService(RaldavanSocial.DESCRIPTOR);
        for (BaseShareContent content : social.getShareContents()) {
            assertEquals("2026年第1期", content.getTitle());
            if (content instanceof WeiXinShareContent) {
                assertEquals("http://share.publisher.example/magazine/1438", content.getTargetUrl());
            }
        }
        assertTrue(social.getShareDialog().isShowing());

        // Opening the same issue again must not add a second read record.
        open(0);
        RaldavanKindReadRecordActivity records = menu(R.id.recentReadBtnLayout, RaldavanKindReadRecordActivity.class);
        assertEquals(1, list(records).getCount());
        list(records).performItemClick(null, 0, 0);
        RaldavanKindReaderActivity again = RaldavanTestSupport.follow(records, RaldavanKindReaderActivity.class);
        assertEquals("2026年第1期", text(again, R.id.base_tv_title));
    }

    @Test
    public void catalogTurnsPageAndComesFromCacheOffline() {
        RaldavanKindReaderActivity reader = open(0);
        reader.findViewById(R.id.reader_btn_catalog).performClick();
        RaldavanTestSupport.waitFor("目录", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog online = ShadowAlertDialog.getLatestAlertDialog();
        // The online catalog lists five entries.
        assertEquals(5, online.getListView().getCount());
        shadowOf(online).clickOnItem(3); // 生活，第3页
        // Picking entry 3 moves the pager to index 2.
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.reader_pager)).getCurrentItem());

        RaldavanPublisherServer.stop();
        try {
            reader.findViewById(R.id.reader_btn_catalog).performClick();
            // Offline, a new dialog instance still opens, built from the catalog cached by the
            // online fetch.
            RaldavanTestSupport.waitFor("缓存目录", () -> ShadowAlertDialog.getLatestAlertDialog() != online);
            assertEquals("慢下来的城市", ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(4));

            // 没取过目录的一期，离线时提示暂无目录
            open(1).findViewById(R.id.reader_btn_catalog).performClick();
            RaldavanTestSupport.waitFor("暂无目录", () -> "暂无目录".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RaldavanPublisherServer.start();
        }
    }

    @Test
    public void collectThenUncollectChangesCollection() {
        // A newly opened issue starts out not collected.
        Button collect = collectButton(open(0));
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("取消收藏", collect.getText().toString());
        RaldavanKindCollectionActivity collection = menu(R.id.collectionBtnLayout, RaldavanKindCollectionActivity.class);
        assertEquals("2026年第1期", list(collection).getItemAtPosition(0));

        // 再次打开时按钮显示已收藏，取消后收藏列表为空
        Button again = collectButton(open(0));
        assertEquals("取消收藏", again.getText().toString());
        again.performClick();
        assertEquals("收藏", again.getText().toString());
        // Once uncollected, the collection list has no rows.
        assertEquals(0, list(menu(R.id.collectionBtnLayout, RaldavanKindCollectionActivity.class)).getCount());
    }

    @Test
    public void downloadReachesHundredAndReadsOffline() {
        RaldavanKindReaderActivity reader = open(0);
        reader.findViewById(R.id.reader_btn_download).performClick();
        // The toast appears at once; the download itself runs in the background.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // Done once the page file with index 3 exists in the cache.
        RaldavanTestSupport.waitFor("下载完", () -> new File(reader.getCacheDir(), "20260001/3").exists());
        RaldavanKindDownloadActivity downloads = menu(R.id.downloadBtnLayout, RaldavanKindDownloadActivity.class);
        assertEquals("2026年第1期 100%", list(downloads).getItemAtPosition(0));

        RaldavanPublisherServer.stop();
        try {
            list(downloads).performItemClick(null, 0, 0);
            // With the server stopped, the downloaded issue still shows a page image.
            shownPage(RaldavanTestSupport.follow(downloads, RaldavanKindReaderActivity.class));
        } finally {
            RaldavanPublisherServer.start();
        }
    }
}
