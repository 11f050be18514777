/*
 * runAtOnce wipes WorkManager's static state through reset. It then installs as the delegate a
 * WorkManagerImpl whose executors both run synchronously, so enqueued work runs on the thread that
 * enqueues it. reset clears the delegate, the tracker singleton and the private default instance.
 */
package testsupport;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * Test support: WorkManager for tests whose screens enqueue work (the reader queues SaveUGCWorker when a book
 * closes). {@link #runAtOnce} makes {@code WorkManager.getInstance} hand out a WorkManager that runs work on the
 * calling thread, with an in-memory work database; {@link #reset} forgets every WorkManager and constraint
 * tracker, so the next test's application starts afresh (WorkManager keeps them in static fields).
 */
public final class Work {

    private Work() {
    }

    public static void runAtOnce(Context context) {
        // Resetting first drops any WorkManager bound to an earlier test's application before the
        // new one is installed.
        reset();
        // Robolectric's application info names no process: name the test's own as WorkManager's default process
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor())
                .setDefaultProcessName(android.app.Application.getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context.getApplicationContext(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    public static void reset() {
        WorkManagerImpl.setDelegate(null);
        Trackers.setInstance(null);
        try {
            // sDefaultInstance is private, so it is cleared by reflection; a missing field fails
            // the test as an IllegalStateException.
            java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
