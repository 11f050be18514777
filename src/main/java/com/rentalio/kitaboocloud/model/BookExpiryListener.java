/*
 * Contract that receives the message sent when the open book expires.
 */
package com.rentalio.kitaboocloud.model;

/** Told when the open book's licence has expired. */
public interface BookExpiryListener {
    void bookExpired(String message);
}
