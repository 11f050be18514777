/*
 * Lists the four request verbs that HttpRequest.performRequest switches on.
 */
package app.http;

public enum HttpMethod {

    DELETE, GET, POST, PUT;

}
