/*
 * Holds one static flag shared across the whole process; it starts false.
 */
package com.rentalio.kitaboocloud.views;

/** Profile settings state shared between screens: toggleStatus is set when a profile-picture upload ends. */
public class ProfileSetting {
    public static boolean toggleStatus = false;
}
