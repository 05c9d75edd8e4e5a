/*
 * Writes an exception's message and stack trace to Logcat at error level.
 */
package logger;

import android.util.Log;

/**
 * 异常日志
 */
public class ErrorLogger {

    public static void log(Exception e) {
        Log.e("ErrorLogger", String.valueOf(e.getMessage()), e);
    }
}
