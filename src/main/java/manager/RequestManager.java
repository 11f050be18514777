/*
 * Runs service requests on a four-thread pool whose waiting queue is ordered so that priority
 * requests go first, and requests are first-in first-out within each class. Each Task sends its
 * request, retries once after an empty reply when the request asks for it, follows one redirect,
 * and lets the request validate and parse the reply. The outcome is posted to the main thread. A
 * generation counter shared by every task is raised by cancelAll, so tasks stamped with an older
 * value skip their work and drop their outcome.
 */
package manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentalio.service.Interface.IServiceResponseListener;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import core.ServiceRequest;
import core.ServiceRequestListener;

/**
 * The request queue of the {@code com.rentalio.service} layer (one per process). Requests are run
 * off the main thread on a small pool, priority requests ahead of the others; each request's HTTP
 * call is made, its reply validated and parsed by the request itself, and the outcome is reported
 * on the main thread through {@link ServiceRequestListener#requestCompleted} or
 * {@link ServiceRequestListener#requestErrorOccured}.
 * <p>
 * A request that could not reach the server is sent once more when it asks for it
 * ({@code isRetryRequired()}); a reply with responseCode 301/302/307 lets the request move to the
 * new server root ({@code updateServerRoot()}) and is sent once more. {@link #cancelAll()} drops
 * every pending request and the outcome of those already running.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    /**
     * Core and maximum are equal, so the pool never grows beyond four threads and the unbounded
     * queue absorbs the rest.
     */
    private static final int THREADS = 4;
    /**
     * The wait before the single retry. It sleeps on a pool thread, which holds one of the four
     * threads for that time.
     */
    private static final long RETRY_DELAY_MS = 1000;

    private static RequestManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Increasing stamp that keeps enqueue order among tasks of the same priority.
     */
    private final AtomicLong sequence = new AtomicLong();
    /**
     * Raised by cancelAll. Tasks compare their stamp with it before running and again before
     * reporting.
     */
    private final AtomicInteger generation = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    private RequestManager() {
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        // Lets idle threads stop after 30 seconds so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** Queues a request behind the ones already waiting. */
    public void addRequest(ServiceRequest request, ServiceRequestListener requestListener,
                           IServiceResponseListener listener) {
        enqueue(request, requestListener, listener, false);
    }

    /** Queues a request ahead of the ordinary ones. */
    public void addPriorityRequest(ServiceRequest request, ServiceRequestListener requestListener,
                                   IServiceResponseListener listener) {
        enqueue(request, requestListener, listener, true);
    }

    /**
     * Drops every request still waiting, and the outcome of those already running (their
     * listeners are not called). Returns true.
     */
    public boolean cancelAll() {
        // Raised before the queue is cleared so that any task already taken by a thread also sees
        // it is stale.
        generation.incrementAndGet();
        // Removes only waiting tasks. Running ones still finish their HTTP call, but the
        // generation check drops their outcome.
        executor.getQueue().clear();
        return true;
    }

    private void enqueue(ServiceRequest request, ServiceRequestListener requestListener,
                         IServiceResponseListener listener, boolean priority) {
        // A null request is ignored silently, and no listener is called.
        if (request == null) {
            return;
        }
        // execute puts the Task into the priority queue as it is, with no wrapper, which is what
        // lets the queue compare tasks. A submit wrapper would not be comparable.
        executor.execute(new Task(request, requestListener, listener, priority,
                sequence.incrementAndGet(), generation.get()));
    }

    private final class Task implements Runnable, Comparable<Task> {
        private final ServiceRequest request;
        private final ServiceRequestListener requestListener;
        private final IServiceResponseListener listener;
        private final boolean priority;
        private final long order;
        /**
         * The generation at enqueue time. Tasks enqueued after a cancelAll carry the new value and
         * run normally.
         */
        private final int taskGeneration;

        Task(ServiceRequest request, ServiceRequestListener requestListener,
             IServiceResponseListener listener, boolean priority, long order, int taskGeneration) {
            this.request = request;
            this.requestListener = requestListener;
            this.listener = listener;
            this.priority = priority;
            this.order = order;
            this.taskGeneration = taskGeneration;
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority) {
                // Example: a normal task with order 5 and a priority task with order 6 waiting
                // together, the priority one is taken first.
                return priority ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }

        @Override
        public void run() {
            // Skips stale tasks that were already handed to a thread when cancelAll ran.
            if (taskGeneration != generation.get()) {
                return;
            }
            boolean success;
            try {
                success = perform();
            } catch (Exception e) {
                Log.e(TAG, "request failed", e);
                try {
                    // Gives the request error data for the thrown exception. A failure while doing
                    // so is only logged, so the listener is still told.
                    request.fillErrorData("Exception");
                } catch (Exception parseError) {
                    Log.e(TAG, "error parsing failed", parseError);
                }
                success = false;
            }
            final boolean completed = success;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because cancelAll may have run while the
                    // request was in flight.
                    if (taskGeneration != generation.get() || requestListener == null) {
                        return;
                    }
                    // Listeners receive the request through a SoftReference rather than a direct
                    // reference.
                    SoftReference<ServiceRequest> reference = new SoftReference<>(request);
                    if (completed) {
                        requestListener.requestCompleted(reference, listener);
                    } else {
                        requestListener.requestErrorOccured(reference, listener);
                    }
                }
            });
        }

        /** Sends the request (again after a redirect or a failed connection) and parses the reply. */
        private boolean perform() throws Exception {
            // Each flag allows one extra send, so a request is sent at most three times: once,
            // once after an empty reply, and once after a redirect, in either order.
            boolean retried = false;
            boolean redirected = false;
            while (true) {
                request.getHttpRequest().execute(request.getRequestMethod());
                String body = request.getHttpRequest().getResponseBody();
                // An empty or null body is treated as not reaching the server.
                if (body == null || body.isEmpty()) {
                    if (!retried && request.isRetryRequired()) {
                        retried = true;
                        Thread.sleep(RETRY_DELAY_MS);
                        // Reset before sending again so the next execute starts from a fresh
                        // request state.
                        request.reset();
                        continue;
                    }
                    request.fillErrorData("Exception");
                    return false;
                }
                // A second redirect reply is not followed; it falls through to validateResponse
                // like any other reply.
                if (!redirected && isRedirect(body)) {
                    redirected = true;
                    // Lets the request switch to the new root before it is reset and sent again.
                    request.updateServerRoot();
                    request.reset();
                    continue;
                }
                if (request.validateResponse(body)) {
                    request.fillData(body);
                    return true;
                }
                // An invalid reply body is handed to the request as error data, and the listener
                // then gets requestErrorOccured.
                request.fillErrorData(body);
                return false;
            }
        }
    }

    /** True for a redirect reply: responseCode 301, 302 or 307 with the new root in responseMsg. */
    public static boolean isRedirect(String body) {
        try {
            // A body that is not a JSON object throws here and is treated as not a redirect.
            JSONObject json = new JSONObject(body);
            int code = json.optInt("responseCode", 0);
            // Example: {"responseCode":302,"responseMsg":"..."} is a redirect; 302 without
            // responseMsg, or 200, is not.
            return (code == 301 || code == 302 || code == 307) && json.has("responseMsg");
        } catch (Exception e) {
            return false;
        }
    }
}
