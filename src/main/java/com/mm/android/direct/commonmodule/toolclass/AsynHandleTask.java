package com.mm.android.direct.commonmodule.toolclass;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared worker thread that runs handed tasks in order; clearTask drops the ones not started.
 */
public class AsynHandleTask {
    private static AsynHandleTask sInstance;
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static synchronized AsynHandleTask getInstance() {
        if (sInstance == null) {
            sInstance = new AsynHandleTask();
        }
        return sInstance;
    }

    public void handleTask(Runnable task) {
        mExecutor.execute(task);
    }

    public void clearTask() {
        mExecutor.getQueue().clear();
    }
}
