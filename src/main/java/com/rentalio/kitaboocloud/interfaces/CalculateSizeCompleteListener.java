/*
 * Single-method callback, so callers can pass a lambda for the size result.
 */
package com.rentalio.kitaboocloud.interfaces;

/** Told the size of a downloaded book folder, as text ("12.3 MB"). */
public interface CalculateSizeCompleteListener {
    void filesSizeCalculated(String updateSize);
}
