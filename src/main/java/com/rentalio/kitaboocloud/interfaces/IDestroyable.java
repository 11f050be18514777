/*
 * One no-argument method; each implementer decides what it releases.
 */
package com.rentalio.kitaboocloud.interfaces;

/** Holds state that is released on sign-out. */
public interface IDestroyable {
    void destroy();
}
