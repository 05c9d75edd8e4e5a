/*
 * Writes each non-null throwable, with its stack trace, to a java.util.logging logger at WARNING;
 * a null throwable is ignored.
 */
package app.net.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the exceptions of failed requests.
 */
public class NetLogger {

    private static final Logger LOGGER = Logger.getLogger("NetLogger");

    public static void log(Throwable t) {
        if (t != null) {
            LOGGER.log(Level.WARNING, t.toString(), t);
        }
    }
}
