/*
 * Robolectric tests for the database utilities. A collection lookup on another thread must wait
 * for a pool task that holds the database open in the middle of a write. Deleting one log entry
 * must leave the other entries in place.
 */
package com.raldavan.kind.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind.model.LogModel;
import com.raldavan.util.LogUtil;
import com.raldavan.util.ThreadPoolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RaldavanDPUtilTest {

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
    }

    // 别的线程上的收藏查询不能关掉数据库线程上正在执行的任务所用的数据库
    @Test
    public void collectionCheckWaitsForTheRunningTask() throws Exception {
        // working signals that the pool task has opened the database; goOn holds the task there
        // until the lookup is under way.
        final CountDownLatch working = new CountDownLatch(1), goOn = new CountDownLatch(1);
        final long[] inserted = {0};
        ThreadPoolUtil.getInstance().addTask(() -> {
            SQLiteDatabase db = RaldavanDBHelper.getInstance().getWritableDatabase();
            working.countDown();
            try {
                goOn.await();
            } catch (InterruptedException e) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("issueid", 7);
            inserted[0] = db.insert("collection", null, values);
            db.close();
        });
        ThreadPoolUtil.getInstance().runTask();
        working.await(20, TimeUnit.SECONDS);
        FutureTask<Boolean> check = new FutureTask<>(() -> RaldavanDPCollectionUtil.getInstance().isExistsWithIssueid(7));
        new Thread(check).start();
        // The pause lets the lookup reach the database while the pool task still holds it open.
        Thread.sleep(300);
        goOn.countDown();
        // True means the lookup saw the issueid 7 row, which the task inserts only after release;
        // insert returns -1 on failure.
        assertTrue(check.get(20, TimeUnit.SECONDS));
        assertTrue(inserted[0] > 0);
    }

    @Test
    public void deletingOneLogKeepsTheOthers() {
        LogUtil.record(98, "open", "first");
        LogUtil.record(98, "close", "second");
        List<LogModel> logs = logs();
        // Assumes the two new entries are the last two in the order DBGetLog returns.
        LogModel first = logs.get(logs.size() - 2);
        assertEquals("first", first.remark);
        RaldavanDPLogUtil.getInstance().DBDeleteLog(first);
        List<LogModel> left = logs();
        assertEquals(logs.size() - 1, left.size());
        assertEquals("second", left.get(left.size() - 1).remark);
        for (LogModel log : left) {
            assertTrue(log.id != first.id);
        }
    }

    /**
     * Returns what the log callback stored by the time drainDb() returns, or null if the callback
     * had not fired.
     */
    private static List<LogModel> logs() {
        final List<LogModel>[] logs = new List[1];
        RaldavanDPLogUtil.getInstance().setLogCallBack((returnCode, contextitems) -> logs[0] = contextitems);
        RaldavanDPLogUtil.getInstance().DBGetLog();
        RaldavanTestSupport.drainDb();
        return logs[0];
    }
}
