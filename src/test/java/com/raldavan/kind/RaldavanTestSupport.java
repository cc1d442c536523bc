package com.raldavan.kind;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldavan.kind.db.RaldavanDBHelper;
import com.raldavan.kind.db.RaldavanKindDBHelper;
import com.raldavan.stub.RaldavanPublisherServer;
import com.raldavan.util.ThreadPoolUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * 测试公用：有界等待（同时空转主线程 Looper）、等数据库线程做完、重置跨测试残留的单例
 */
public final class RaldavanTestSupport {

    private RaldavanTestSupport() {
    }

    /** 启动出版方服务替身，并清掉上一个测试留下的数据库单例（它们还拿着旧的 Context） */
    public static void setUp() {
        RaldavanPublisherServer.start();
        setStatic(RaldavanDBHelper.class, "mInstance", null);
        setStatic(RaldavanKindDBHelper.class, "mInstance", null);
    }

    /** 最多等 20 秒，直到条件成立；其间不断处理主线程消息 */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("等待超时: " + what);
    }

    /** 等数据库线程把已排队的任务做完 */
    public static void drainDb() {
        final CountDownLatch latch = new CountDownLatch(1);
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

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
