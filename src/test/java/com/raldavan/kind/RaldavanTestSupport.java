/*
 * Shared test helpers. setUp starts the publisher stub, routes loopj requests onto one daemon
 * thread, and resets global flags and database singletons by reflection. startMain and follow
 * drive activities through Robolectric, while waitFor, drainDb and drainHttp block until
 * asynchronous work finishes. waitFor polls a condition every 20 ms for up to 20 seconds and runs
 * the main looper between polls, so callbacks posted to the main thread run during the wait.
 */
package com.raldavan.kind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.raldavan.business.RaldavanHttpUtil;
import com.raldavan.kind.activity.RaldavanKindMainActivity;
import com.raldavan.kind.config.FusionField;

import com.raldavan.kind.db.RaldavanDBHelper;
import com.raldavan.kind.db.RaldavanKindDBHelper;
import com.raldavan.stub.RaldavanPublisherServer;
import com.raldavan.util.ThreadPoolUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 测试公用：有界等待（同时空转主线程 Looper）、等数据库线程做完、重置跨测试残留的单例
 */
public final class RaldavanTestSupport {

    /**
     * loopj 1.4.6 的所有请求共用一个 HttpContext：两个请求同时执行时，httpclient 的拦截器会读到另一个请求的连接，
     * 偶尔以 "Connection has been shut down" / "Adapter is detached" 失败。测试里让请求在一个线程上依次执行。
     */
    private static final ExecutorService HTTP_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "loopj");
            // A daemon thread does not keep the test JVM alive after the last test.
            thread.setDaemon(true);
            return thread;
        }
    });

    private RaldavanTestSupport() {
    }

    /** 启动出版方服务替身，清掉上一个测试留下的全局标志和数据库单例（它们还拿着旧的 Context） */
    public static void setUp() {
        RaldavanPublisherServer.start();
        ((AsyncHttpClient) getStatic(RaldavanHttpUtil.class, "mAsyncHttpClient")).setThreadPool(HTTP_THREAD);
        FusionField.setMessageMain(false);
        FusionField.setNewMessageFlag(false);
        FusionField.setUserRoleEndtate(0);
        setStatic(RaldavanDBHelper.class, "mInstance", null);
        setStatic(RaldavanKindDBHelper.class, "mInstance", null);
    }

    /** 从启动界面进入：等年份和第一年的期刊都显示出来 */
    public static RaldavanKindMainActivity startMain() {
        return startMain(Robolectric.buildActivity(RaldavanKindMainActivity.class));
    }

    /** 显示给定的主界面（尚未 setup），等期刊列表和日志上传的应答 */
    public static RaldavanKindMainActivity startMain(ActivityController<RaldavanKindMainActivity> home) {
        // The upload count is taken before the activity starts, so the wait below can detect a new
        // upload.
        final int uploads = RaldavanPublisherServer.uploadedLogs().size();
        final RaldavanKindMainActivity main = home.setup().get();
        waitFor("主界面期刊列表", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView issues = (ListView) main.findViewById(com.raldavan.kind0_1438.R.id.main_issue_list);
                return issues.getAdapter() != null && issues.getAdapter().getCount() > 0;
            }
        });
        // 主界面启动时会上传日志（至少有本界面的 In 记录）：等上传的应答处理完，免得它落到后面的测试里
        waitFor("日志上传应答", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts are needed: the stub must have received a new upload, and the
                // activity must have handled the reply by deleting the upload file.
                return RaldavanPublisherServer.uploadedLogs().size() > uploads
                        && !new File(main.getCacheDir(), "log_upload.txt").exists();
            }
        });
        // Also waits for database writes queued during startup, such as the cached years and
        // issues.
        drainDb();
        return main;
    }

    /** 取 from 刚启动的界面（须为 expected），按同一个 Intent 建立并显示它 */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if a different activity was started.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** 最多等 20 秒，直到条件成立；其间不断处理主线程消息 */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Deadline of 20 seconds from now.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs the messages queued on the main looper; without this, callbacks posted
                // there would never run while the test thread polls.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition or by sleep is wrapped with the description of
            // what was awaited.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes with the condition still false.
        fail("等待超时: " + what);
    }

    /** 等数据库线程把已排队的任务做完 */
    public static void drainDb() {
        final CountDownLatch latch = new CountDownLatch(1);
        // A marker task added after any tasks already queued; the latch reaches zero once the
        // marker has run.
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        ThreadPoolUtil.getInstance().runTask();
        waitFor("数据库任务", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latch.getCount() == 0;
            }
        });
    }

    /** 等 loopj 线程做完已发出的请求，再处理它们送回主线程的应答 */
    public static void drainHttp() {
        try {
            // An empty task on the single-thread executor finishes only after every request
            // submitted before it; failing within 20 seconds turns into an assertion error.
            HTTP_THREAD.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("HTTP 请求", e);
        }
        // Then runs the replies those requests posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object getStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            // Opens private fields; passing null to get reads a static field.
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
