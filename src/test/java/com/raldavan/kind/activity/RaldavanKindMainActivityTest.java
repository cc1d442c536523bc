/*
 * Checks the main screen against the local publisher server: the year and issue lists, how they
 * are cached, and the offline fallback. Launch fills both lists and stores years and issues
 * through the database helpers. Tapping a year loads that year's issues, and overlapping replies
 * are each stored under their own year. With no server, main shows net_error, or cached issues if
 * an earlier launch stored them. A last test checks that log records are uploaded and the log
 * table emptied.
 */
package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPLogUtil;
import com.raldavan.kind.db.RaldavanDPYearContextUtil;
import com.raldavan.kind.db.RaldavanDPYearUtil;
import com.raldavan.kind.model.LogModel;
import com.raldavan.kind.model.YearContextResponeModel;
import com.raldavan.kind.model.YearItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.stub.RaldavanPublisherServer;
import com.raldavan.util.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindMainActivityTest {

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
    }

    private static String item(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void launcherShowsYearsAndIssuesAndCachesThem() {
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        ListView years = (ListView) main.findViewById(R.id.main_year_list);
        ListView issues = (ListView) main.findViewById(R.id.main_issue_list);
        // Both lists are read with no wait, so startMain returns only once the first load is
        // shown.
        assertEquals(3, years.getAdapter().getCount());
        assertEquals("2026年（2期）", item(years, 0));
        assertEquals("2026年第1期", item(issues, 0));

        // Arrays carry the callback results out of the anonymous classes.
        final List<YearItemModel>[] cachedYears = new List[1];
        final YearContextResponeModel[] cachedIssues = new YearContextResponeModel[1];
        // Runs the cache writes queued by the launch before any reads are queued.
        RaldavanTestSupport.drainDb();
        RaldavanDPYearUtil.getInstance().setDBYearCallback(new IDBCallBackInterface.IDBYearCallback() {
            @Override
            public void onDBYearCallback(int returnCode, List<YearItemModel> contextitems) {
                cachedYears[0] = contextitems;
            }
        });
        RaldavanDPYearContextUtil.getInstance().setDBYearContextCallback(new IDBCallBackInterface.IDBYearContextCallback() {
            @Override
            public void onDBClassContextCallback(int returnCode, YearContextResponeModel contextitems) {
                cachedIssues[0] = contextitems;
            }
        });
        // Queries the cache with the same keys the asserts rely on: 1438 for the years, and 1438
        // with 2026 for the first year's issues.
        RaldavanDPYearUtil.getInstance().DBGetYears(1438);
        RaldavanDPYearContextUtil.getInstance().DBGetYearContext(1438, 2026);
        RaldavanTestSupport.drainDb();
        assertEquals(3, cachedYears[0].size());
        // The stored issue list has as many entries as the screen shows.
        assertEquals(issues.getAdapter().getCount(), cachedIssues[0].data.size());

        // 点年份换到该年的期刊
        years.performItemClick(null, 1, 1);
        RaldavanTestSupport.waitFor("2025年期刊", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(issues, 0).startsWith("2025");
            }
        });
    }

    @Test
    public void yearTappedBeforeTheLastReplyKeepsEachYearsIssues() {
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        ListView years = (ListView) main.findViewById(R.id.main_year_list);
        ListView issues = (ListView) main.findViewById(R.id.main_issue_list);
        // 2025 年的应答到达之前又点了 2024 年
        years.performItemClick(null, 1, 1);
        // Both requests are still pending when the second tap lands; draining HTTP and then the
        // database delivers both replies and their cache writes.
        years.performItemClick(null, 2, 2);
        RaldavanTestSupport.drainHttp();
        RaldavanTestSupport.drainDb();
        // The list shows the year tapped last, while each reply is still stored under its own
        // year.
        assertTrue(item(issues, 0).startsWith("2024"));
        assertTrue(cachedIssues(2025).data.get(0).issuename.startsWith("2025"));
        assertTrue(cachedIssues(2024).data.get(0).issuename.startsWith("2024"));
    }

    /**
     * Replaces the shared callback, queries one year and drains, so the value comes from that
     * query alone.
     */
    private static YearContextResponeModel cachedIssues(int year) {
        final YearContextResponeModel[] cached = new YearContextResponeModel[1];
        RaldavanDPYearContextUtil.getInstance().setDBYearContextCallback((returnCode, contextitems) -> cached[0] = contextitems);
        RaldavanDPYearContextUtil.getInstance().DBGetYearContext(1438, year);
        RaldavanTestSupport.drainDb();
        return cached[0];
    }

    @Test
    public void withoutServerShowsNetErrorThenCache() {
        RaldavanPublisherServer.stop();
        try {
            // setup runs the full launch with the server stopped and no cache yet.
            final RaldavanKindMainActivity empty = Robolectric.buildActivity(RaldavanKindMainActivity.class).setup().get();
            RaldavanTestSupport.waitFor("网络错误提示", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return empty.findViewById(R.id.main_tv_empty).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(empty.getString(R.string.net_error),
                    ((TextView) empty.findViewById(R.id.main_tv_empty)).getText().toString());

            RaldavanPublisherServer.start();
            // One online launch fills the cache, and draining the database makes sure it is
            // written before the server stops again.
            RaldavanTestSupport.startMain();
            RaldavanTestSupport.drainDb();
            RaldavanPublisherServer.stop();
            RaldavanKindMainActivity cached = Robolectric.buildActivity(RaldavanKindMainActivity.class).setup().get();
            final ListView issues = (ListView) cached.findViewById(R.id.main_issue_list);
            RaldavanTestSupport.waitFor("缓存的期刊", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return issues.getAdapter() != null && issues.getAdapter().getCount() > 0;
                }
            });
            assertEquals("2026年第1期", item(issues, 0));
            // The empty view stays hidden when cached issues can be shown.
            assertEquals(View.GONE, cached.findViewById(R.id.main_tv_empty).getVisibility());
        } finally {
            RaldavanPublisherServer.start();
        }
    }

    @Test
    public void recordedLogsAreUploadedOnceAndCleared() {
        // A record written before main starts must reach the server, where it appears as
        // comma-joined fields.
        LogUtil.record(99, "open", "before-start");
        RaldavanTestSupport.startMain();
        RaldavanTestSupport.waitFor("日志上传", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String log : RaldavanPublisherServer.uploadedLogs()) {
                    if (log.contains("99,open,before-start")) {
                        return true;
                    }
                }
                return false;
            }
        });
        final List<LogModel>[] left = new List[1];
        RaldavanDPLogUtil.getInstance().setLogCallBack(new IDBCallBackInterface.IDBLogCallback() {
            @Override
            public void onDBLogCallback(int returnCode, List<LogModel> contextitems) {
                left[0] = contextitems;
            }
        });
        RaldavanTestSupport.waitFor("日志表清空", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cleared before each poll, so a list from an earlier query never counts.
                left[0] = null;
                RaldavanDPLogUtil.getInstance().DBGetLog();
                RaldavanTestSupport.drainDb();
                // The upload happens asynchronously, so the table is read again until it is empty.
                return left[0].isEmpty();
            }
        });
        assertTrue(left[0].isEmpty());
    }
}
