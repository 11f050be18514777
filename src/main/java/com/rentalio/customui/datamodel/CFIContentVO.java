/*
 * Bean holding one CFI string, null until set, with no parsing or checks.
 */
package com.rentalio.customui.datamodel;

/** One CFI (reading position) entry. */
public class CFIContentVO {
    private String CFI;

    public String getCFI() { return CFI; }
    public void setCFI(String CFI) { this.CFI = CFI; }

}
