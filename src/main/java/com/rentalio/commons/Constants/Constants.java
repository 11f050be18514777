/*
 * Holds SDK-wide names: fixed preference keys, and folder paths that start empty and are filled in
 * at runtime.
 */
package com.rentalio.commons.Constants;

/**
 * Constants of the SDK: the book folders (DATA is the app's external files folder, ALLBOOKROOTPATH =
 * DATA + "/" + ROOTFOLDER, set when a reader starts) and the preference keys of reading-time statistics.
 */
public class Constants {
    /**
     * Name of the books folder; the same as the app's {@link com.rentalio.kitaboo.constants.Constants#ROOTFOLDER}.
     */
    public static final String ROOTFOLDER = com.rentalio.kitaboo.constants.Constants.ROOTFOLDER;
    /**
     * Static and mutable, so every reader in the process sees the last value assigned; a path
     * built before assignment starts with the empty string.
     */
    public static String DATA = "";
    public static String ALLBOOKROOTPATH = "";

    /**
     * Each key string equals its constant's name, so stored entries read the same as the code that
     * writes them.
     */
    public static final String TOTAL_TIME_SPENT = "TOTAL_TIME_SPENT";
    public static final String NUMBER_OF_CFID_READ = "NUMBER_OF_CFID_READ";
    public static final String NUMBER_OF_CFI = "NUMBER_OF_CFI";
    public static final String CALCULATED_AVERAGE_TIME = "CALCULATED_AVERAGE_TIME";
    public static final String SERVER_AVERAGE_TIME = "SERVER_AVERAGE_TIME";

    private Constants() {
    }
}
