/*
 * A single callback keyed only by the tapped element's id string; it carries no page number or
 * position.
 */
package com.rentalio.commons.listener;

/**
 * Told by a fixed-layout page when the reader taps a link element while read-aloud (text to speech) is
 * on, so the player can read from that element. Kept in {@code SDKManager.getTtsPagelistener()}.
 */
public interface TtsPageListener {
    void onLinkClicked(String elementId);
}
