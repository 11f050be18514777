/*
 * Lets request classes written with the names getMethod, getHttpConnection, isSuccessResponse,
 * parseResponse, handleError, isCacheEnabled and handleRedirect be used wherever a
 * core.ServiceRequest is expected. Each default core method forwards to its counterpart, so an
 * implementer writes only these methods and the core side sees only its own names.
 */
package v0;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * core.ServiceRequest in the dialect of FetchBookById / FetchBookLastVisitedFolio /
 * SaveBookShelfState / SaveCollaborationData: getMethod / getHttpConnection / isSuccessResponse /
 * parseResponse / handleError / isCacheEnabled / handleRedirect.
 */
public interface ServiceRequest extends core.ServiceRequest {

    HttpMethod getMethod();

    HttpRequest getHttpConnection();

    boolean isSuccessResponse(String response);

    void parseResponse(String response);

    void handleError(String error);

    /** These requests call it isCacheEnabled; it tells whether a failed send is tried again. */
    boolean isCacheEnabled();

    void handleRedirect();

    @Override
    default HttpMethod getRequestMethod() {
        return getMethod();
    }

    @Override
    default HttpRequest getHttpRequest() {
        return getHttpConnection();
    }

    @Override
    default boolean validateResponse(String data) {
        return isSuccessResponse(data);
    }

    @Override
    default void fillData(String data) {
        parseResponse(data);
    }

    @Override
    default void fillErrorData(String errordata) {
        handleError(errordata);
    }

    @Override
    default boolean isRetryRequired() {
        // Returning true from isCacheEnabled therefore turns on retries, not caching.
        return isCacheEnabled();
    }

    @Override
    default void updateServerRoot() {
        handleRedirect();
    }
}
