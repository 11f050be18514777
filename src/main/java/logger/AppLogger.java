/*
 * Lets code in this package reach the SDK logger under the same class name.
 */
package logger;

/** AppLogger: the loader's name for the SDK logger {@link logging.AppLogger}. */
public final class AppLogger {

    /**
     * Private because the class only forwards one static call.
     */
    private AppLogger() {
    }

    /** The SDK logger. */
    public static logging.AppLogger getInstance() {
        // Returns the same process-wide instance as logging.AppLogger, so debug settings are
        // shared between the two.
        return logging.AppLogger.getInstance();
    }
}
