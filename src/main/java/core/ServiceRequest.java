/*
 * Sets out what a runner needs from each request. It supplies the client and verb, says whether a
 * body is a success reply, and parses success bodies with fillData and failures or
 * connection-failure names with fillErrorData. Both parsers store into what getData returns. The
 * two default methods let implementations skip reset and redirect handling.
 */
package core;

import com.rentalio.service.Interface.IServiceResponse;

import app.http.HttpMethod;
import app.http.HttpRequest;

/**
 * A request of the {@code com.rentalio.service} layer as manager.RequestManager runs it: the HTTP
 * client and verb, a test of the reply body, parsers for a good and a failed reply, an optional
 * server-root redirect and the parsed reply ({@link #getData()}).
 * <p>
 * The tree's request classes implement one of several dialects of this contract with other method
 * names ({@code service.ServiceRequest}, {@code v0.ServiceRequest},
 * {@code app.service.request.ServiceRequest}); each dialect extends this interface and maps these
 * methods onto its own. {@code app.request.ServiceRequest} uses these names as they are.
 * <p>
 * Error bodies passed to {@link #fillErrorData(String)} are either the server's JSON or one of
 * "ConnectTimeoutException", "SocketTimeoutException", "Exception" for a failed connection.
 */
public interface ServiceRequest {

    HttpMethod getRequestMethod();

    /**
     * The client the runner sends through; updateServerRoot is the hook that may point it at a new
     * root after a redirect.
     */
    HttpRequest getHttpRequest();

    /** True when the reply body is a success reply of this request. */
    boolean validateResponse(String data);

    /** Parses a success reply into {@link #getData()}. */
    void fillData(String data);

    /** Parses a failed reply (or a connection failure name) into {@link #getData()}. */
    void fillErrorData(String errordata);

    /** True when a request that could not reach the server is to be sent once more. */
    boolean isRetryRequired();

    /**
     * Holds the result written by fillData or fillErrorData, so read it only after one of them has
     * run.
     */
    IServiceResponse getData();

    /** Clears state kept from an earlier run before the request is sent again. Requests keep none by default. */
    default void reset() {
    }

    /**
     * Called when the server answers with a redirect (responseCode 301/302/307 and the new root in
     * responseMsg); a request that can move points its client at the new root. Requests that
     * cannot move stay where they are.
     */
    default void updateServerRoot() {
    }
}
