/*
 * Holds one process-wide ThreadPoolExecutor of daemon threads that callers hand background work to
 * through THREAD_POOL_EXECUTOR. Nothing here shuts the pool down.
 */
package com.rentalio.commons.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** GlobalThreadPool: one pool of background threads for the SDK's tasks (search, highlight loading). */
public final class GlobalThreadPool {
    /**
     * Processor count minus one, kept between 2 and 4: eight processors give min(7, 4) = 4, and
     * one processor gives max(2, 0) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at 1, so threads are named "#1", "#2" and so on in creation
            // order. AtomicInteger keeps the names unique when threads are created concurrently.
            Thread thread = new Thread(runnable, "GlobalThreadPool #" + count.getAndIncrement());
            // Daemon threads do not keep the JVM alive, so queued or running tasks can be cut off
            // when the process ends.
            thread.setDaemon(true);
            return thread;
        }
    };

    /** The shared executor. */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE * 2 + 1,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

    private GlobalThreadPool() {
    }
}
