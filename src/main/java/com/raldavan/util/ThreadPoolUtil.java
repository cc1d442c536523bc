/*
 * Collects Runnables in a queue and, when runTask is called, hands them in order to one daemon
 * worker thread, so tasks run one after another and never in parallel. Adding a task does not
 * start it; it stays queued until runTask. Being a daemon, the worker does not keep the JVM alive.
 */
package com.raldavan.util;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 数据库任务线程池：任务在同一个后台线程上依次执行，互不重叠
 */
public class ThreadPoolUtil {

    private static ThreadPoolUtil mInstance = null;

    // 待执行的任务队列
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();

    // 单线程执行器
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RaldavanDB");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ThreadPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPoolUtil();
        }
        return mInstance;
    }

    /**
     * 添加任务到队列
     */
    public synchronized void addTask(Runnable task) {
        // Null tasks are dropped, so the executor never receives one.
        if (task != null) {
            mTaskQueue.add(task);
        }
    }

    /**
     * 把队列中的任务交给执行器依次执行
     */
    public synchronized void runTask() {
        while (!mTaskQueue.isEmpty()) {
            mExecutor.execute(mTaskQueue.removeFirst());
        }
    }

}
