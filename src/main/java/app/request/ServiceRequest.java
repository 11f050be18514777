package app.request;

/**
 * The request contract of the Kotlin tasks (search, TOC); it is core.ServiceRequest under the
 * names they implement.
 */
public interface ServiceRequest extends core.ServiceRequest {
}
