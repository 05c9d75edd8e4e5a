package app.threading;

import android.os.Looper;

/**
 * 线程检查
 */
public class ThreadUtils {

    /**
     * 不在主线程调用时抛出 IllegalStateException
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
