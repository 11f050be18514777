/*
 * A single-method contract; what destroy frees is left to each implementer.
 */
package com.rentalio.commons.interfaces;

/** An object that holds resources and frees them in {@link #destroy()}. */
public interface IDestroyable {
    void destroy();
}
