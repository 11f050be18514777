/*
 * Implementers get no arguments, so they must know which scroll bar they own.
 */
package com.rentalio.customui.interfaces;

/** Asks the reader to show its page scroll bar again. */
public interface IScrollBarVisibilty {
    void makeVisible();
}
