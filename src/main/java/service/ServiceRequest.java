/*
 * Maps the core request contract onto shorter method names: each default method of the core
 * interface forwards to one abstract method here, so an implementer writes only the short set.
 * validateResponse, fillData and fillErrorData become isSuccessResponse, onStart and handleError,
 * and the method, request and retry queries forward the same way.
 */
package service;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * core.ServiceRequest in the dialect of the {@code service.*} and most {@code app.service.*}
 * requests: getMethod / getRequest / isSuccessResponse / onStart / handleError / shouldRetry /
 * updateServerRoot.
 */
public interface ServiceRequest extends core.ServiceRequest {

    HttpMethod getMethod();

    HttpRequest getRequest();

    boolean isSuccessResponse(String responseBody);

    void onStart(String responseBody);

    void handleError(String responseBody);

    boolean shouldRetry();

    /**
     * Redeclared without a default, so every implementer supplies its own root update.
     */
    @Override
    void updateServerRoot();

    @Override
    default HttpMethod getRequestMethod() {
        return getMethod();
    }

    @Override
    default HttpRequest getHttpRequest() {
        return getRequest();
    }

    @Override
    default boolean validateResponse(String data) {
        return isSuccessResponse(data);
    }

    @Override
    default void fillData(String data) {
        onStart(data);
    }

    @Override
    default void fillErrorData(String errordata) {
        handleError(errordata);
    }

    @Override
    default boolean isRetryRequired() {
        return shouldRetry();
    }
}
