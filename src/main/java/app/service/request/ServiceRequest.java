/*
 * Adapts core.ServiceRequest to request classes that use other method names: each default method
 * forwards a core call to its counterpart here, so an implementation writes only the names of this
 * interface.
 */
package app.service.request;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * core.ServiceRequest in the dialect of AcceptCollaboration / UserSetting / VimeoUrl:
 * getHttpMethod / getRequest / isResponseSuccess / parseResponse / handleError / requiresAuth /
 * updateServerRoot.
 */
public interface ServiceRequest extends core.ServiceRequest {

    HttpMethod getHttpMethod();

    HttpRequest getRequest();

    boolean isResponseSuccess(String body);

    void parseResponse(String response);

    void handleError(String error);

    /** These requests call it requiresAuth; it tells whether a failed send is tried again. */
    boolean requiresAuth();

    /**
     * Redeclared without a default, so each implementation must supply it.
     */
    @Override
    void updateServerRoot();

    @Override
    default HttpMethod getRequestMethod() {
        return getHttpMethod();
    }

    @Override
    default HttpRequest getHttpRequest() {
        return getRequest();
    }

    @Override
    default boolean validateResponse(String data) {
        return isResponseSuccess(data);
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
        // The retry decision on a failed send therefore follows requiresAuth.
        return requiresAuth();
    }
}
