/*
 * Exposes the SDK's global pool as one static Executor field; the class holds no other state and
 * cannot be instantiated.
 */
package common;

import com.rentalio.commons.threadpool.GlobalThreadPool;

import java.util.concurrent.Executor;

/** ThreadPools: the page engine's name for the SDK's background executor ({@link GlobalThreadPool}). */
public final class ThreadPools {
    public static final Executor EXECUTOR = GlobalThreadPool.THREAD_POOL_EXECUTOR;

    private ThreadPools() {
    }
}
