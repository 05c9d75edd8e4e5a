/*
 * Wraps a single shared LocalBroadcastManager so in-app receivers can be registered, unregistered
 * and sent broadcasts through one object. The first call to getInstance decides the context, and
 * later calls reuse that instance.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 应用内广播，基于 LocalBroadcastManager
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;

    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        // The application context is used so the singleton does not keep the caller's Activity
        // alive.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * The method is synchronized so that concurrent first calls still build only one instance; the
     * context passed on later calls is ignored.
     */
    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
