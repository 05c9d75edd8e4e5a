package app.image;

import android.content.Context;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's entry to Glide: with(ctx) gives a RequestManager to load with, get(ctx) Glide itself.
 * Glide.with is not used, because its RequestManagerRetriever is built against the old support
 * library, which this androidx app does not have. The managers are made here the same way: one
 * per activity, started, stopped and cleared with it, and one for the application.
 */
public class ImageLoader {

    private static final Map<Context, RequestManager> managers = new HashMap<>();

    private static final RequestManagerTreeNode NO_CHILDREN = new RequestManagerTreeNode() {
        @Override
        public Set<RequestManager> getDescendants() {
            return Collections.emptySet();
        }
    };

    public static synchronized RequestManager with(Context context) {
        // Off the main thread, or for a context without a lifecycle, the application's manager is used
        Context owner = context instanceof LifecycleOwner && Util.isOnMainThread()
                ? context : context.getApplicationContext();
        RequestManager manager = managers.get(owner);
        if (manager == null) {
            manager = new RequestManager(owner, new OwnerLifecycle(owner), NO_CHILDREN);
            managers.put(owner, manager);
        }
        return manager;
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * Hands the activity's start, stop and destroy on to the manager and its targets. The
     * application is always started.
     */
    private static class OwnerLifecycle implements Lifecycle, LifecycleEventObserver {
        private final Set<LifecycleListener> listeners =
                Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
        private final androidx.lifecycle.Lifecycle lifecycle;

        OwnerLifecycle(Context owner) {
            lifecycle = owner instanceof LifecycleOwner ? ((LifecycleOwner) owner).getLifecycle() : null;
            if (lifecycle != null) {
                lifecycle.addObserver(this);
            }
        }

        @Override
        public synchronized void addListener(LifecycleListener listener) {
            listeners.add(listener);
            if (lifecycle == null || lifecycle.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                listener.onStart();
            } else if (lifecycle.getCurrentState() == androidx.lifecycle.Lifecycle.State.DESTROYED) {
                listener.onDestroy();
            } else {
                listener.onStop();
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
            ArrayList<LifecycleListener> current;
            synchronized (this) {
                current = new ArrayList<>(listeners);
            }
            for (LifecycleListener listener : current) {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
                    listener.onStart();
                } else if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                    listener.onStop();
                } else if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                    listener.onDestroy();
                }
            }
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                synchronized (ImageLoader.class) {
                    managers.remove(source);
                }
            }
        }
    }
}
