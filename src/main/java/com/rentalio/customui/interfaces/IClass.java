/*
 * Exposes nothing but the class's identifier, as a string.
 */
package com.rentalio.customui.interfaces;

/** A class (course group) as the reader's sharing panels see it. */
public interface IClass {
    String getID();
}
