package service;

import com.rentalio.service.Interface.IServiceResponse;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * Base of the {@code service.*} requests whose server call is not written yet: KitabooServiceAdapter
 * builds them only in calls that no screen makes, so their endpoint, body and reply are not known
 * from any caller; constructing one throws.
 */
public abstract class PendingServiceRequest implements ServiceRequest {

    @Override
    public HttpMethod getMethod() {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public HttpRequest getRequest() {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public void onStart(String responseBody) {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public void handleError(String responseBody) {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public boolean shouldRetry() {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public void updateServerRoot() {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    public IServiceResponse getData() {
        throw new UnsupportedOperationException("not yet written");
    }
}
