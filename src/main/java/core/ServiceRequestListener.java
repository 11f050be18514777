/*
 * Internal completion callback: each method hands back the finished request behind a SoftReference
 * together with the caller's listener. SoftReference.get() may return null once the collector
 * clears it, so receivers must check it.
 */
package core;

import com.rentalio.service.Interface.IServiceResponseListener;

import java.lang.ref.SoftReference;

/**
 * Told by manager.RequestManager, on the main thread, that a request has finished; the caller's
 * listener is passed along so the adapter can forward the reply.
 */
public interface ServiceRequestListener {

    void requestCompleted(SoftReference<ServiceRequest> request, IServiceResponseListener listener);

    void requestErrorOccured(SoftReference<ServiceRequest> request, IServiceResponseListener listener);
}
