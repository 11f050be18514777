/*
 * NewRestClient passes these names to HttpMethod.valueOf, so they must match its constants
 * exactly.
 */
package com.rentalio.services.client;

/** HTTP verbs of the {@code com.rentalio.services} requests. */
public enum RequestMethod {
    GET, POST, PUT, DELETE
}
