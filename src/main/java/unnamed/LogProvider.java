/*
 * Hands out one shared Logger whose debug calls go straight to Log.d with the given tag.
 */
package unnamed;

import android.util.Log;

public final class LogProvider {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public static final class Logger {
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
