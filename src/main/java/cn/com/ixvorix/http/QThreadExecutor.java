/*
 * Lazily creates one shared instance whose fixed pool runs at most three tasks at once. Further
 * tasks wait in the pool's queue.
 */
package cn.com.ixvorix.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The small background pool that requests run on.
 */
public class QThreadExecutor {

    private static QThreadExecutor sInstance;

    private final ExecutorService mPool = Executors.newFixedThreadPool(3);

    /**
     * Synchronized, so two first callers cannot create two pools.
     */
    public static synchronized QThreadExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new QThreadExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        mPool.execute(task);
    }
}
