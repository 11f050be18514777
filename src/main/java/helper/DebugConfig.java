/*
 * Holds one process-wide static switch for the loader's logging, set to true from the start.
 */
package helper;

/** DebugConfig: debug switches of the book loader. */
public final class DebugConfig {
    /** When true, the loader writes no diagnostic logs. */
    public static boolean disableLogs = true;

    private DebugConfig() {
    }
}
