package util;

import android.util.Log;

/**
 * 日志工具：debug 与 info 两级，长文本分段输出
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    // Logcat cuts a single entry at about 4 KB, so long text is written in pieces of this size.
    private static final int MAX_LENGTH = 3000;

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        logInfo(msg);
    }

    public static void info(String msg) {
        logInfo(msg);
    }

    /**
     * 分段输出长文本
     */
    public static void logLong(String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }

    public static void logFull(String msg) {
        logLong(msg);
    }
}
