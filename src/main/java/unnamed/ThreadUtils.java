/*
 * Shares a main-looper Handler and one small background ThreadPoolExecutor across the app; both
 * are built once when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Class for handling tasks on background and on the main thread
 */
public abstract class ThreadUtils {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 2;
    private static final int KEEP_ALIVE_TIME = 30;
    public static final ThreadPoolExecutor EXECUTOR;

    static {
        final ThreadFactory threadFactory = new PoolThreadFactory(4);
        final RejectedExecutionHandler handler = new PoolRejectionHandler();
        // With one core thread, a maximum of two and this five-slot queue, a seventh concurrent
        // task starts the second thread and an eighth goes to PoolRejectionHandler.
        final LinkedBlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<>(5);
        EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, poolWorkQueue, threadFactory, handler);
        // Lets the core thread also exit after 30 idle seconds.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

}
