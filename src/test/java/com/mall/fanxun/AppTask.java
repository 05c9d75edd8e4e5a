package com.mall.fanxun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's task as Android keeps it, for Robolectric, which only records the activities an app
 * asks for. Each one asked for is started on top (the one below paused, then stopped once the new
 * one shows); CLEAR_TOP brings an existing one back to the top, through onNewIntent with
 * SINGLE_TOP; a finished one is destroyed, its result handed to the activity that asked for it,
 * and the one below it resumed. A TabActivity's current tab runs as its child, as its
 * LocalActivityManager would run it (Robolectric's TabHost only keeps the tab specs).
 * Looper time runs with the task: each step advances it 50 ms.
 */
public class AppTask {

    private static final int STARTED = 1, RESUMED = 2, PAUSED = 3, STOPPED = 4, DESTROYED = 5;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        int state;
        Activity starter;
        int requestCode = -1;
        /** A TabActivity's tab activities by tag, and the tag shown. */
        Map<String, Entry> tabs = new HashMap<>();
        String tabShown;

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Activity last;
    /** Called with each activity that comes to the top (a tab's activity when a tab is shown). */
    public Consumer<Activity> shown = activity -> { };
    /** Intents for activities outside the app (dialler, browser), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the activity of the intent as the launcher would. */
    public Activity launch(Intent intent) {
        start(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The activity of the host's current tab, started the first time that tab is shown. */
    public Activity tab(TabActivity host) {
        Entry entry = entryOf(host);
        String tag = host.getTabHost().getCurrentTabTag();
        Entry child = entry.tabs.get(tag);
        if (entry.tabShown != null && !entry.tabShown.equals(tag)) {
            Entry old = entry.tabs.get(entry.tabShown);
            if (old.state == RESUMED) {
                old.controller.pause();
                old.state = PAUSED;
            }
        }
        if (child == null) {
            Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            child = new Entry();
            child.controller = build(intent).setup();
            child.state = RESUMED;
            entry.tabs.put(tag, child);
        } else if (child.state == PAUSED) {
            child.controller.resume();
            child.state = RESUMED;
        }
        entry.tabShown = tag;
        last = child.activity();
        settle();
        shown.accept(child.activity());
        return child.activity();
    }

    /** Runs the task until the condition holds (10 s at most). */
    public void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; top is " + top());
            }
            step();
        }
        settle();
    }

    /** Runs the task until an activity of the type is on top, and returns it. */
    public <T extends Activity> T runUntilTop(Class<T> type) {
        runUntil(() -> type.isInstance(top()));
        return type.cast(top());
    }

    /** Runs the task for the given looper time. */
    public void runFor(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Lets the requests in flight answer and the app act on them. */
    public void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            step();
            boolean busy = app.net.HttpFactory.getInstance().getClient().dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The Home button: every activity of the task is paused and stopped. */
    public void home() {
        Entry top = stack.get(stack.size() - 1);
        pause(top);
        stop(top);
    }

    /** Back to the app from the launcher or the recent apps: the top activity starts again. */
    public void reopen() {
        resume(stack.get(stack.size() - 1));
        settle();
    }

    /** The system ends the app's activities (the process is gone); a launch starts it afresh. */
    public void end() {
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        while (last != null && shadowOf(last).peekNextStartedActivityForResult() != null) {
            ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
            shadowOf(last).getNextStartedActivity();
            start(next.intent, visible(), next.requestCode);
        }
        dropFinished();
    }

    private Activity visible() {
        if (stack.isEmpty()) {
            return null;
        }
        Entry top = stack.get(stack.size() - 1);
        return top.tabShown != null ? top.tabs.get(top.tabShown).activity() : top.activity();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void start(Intent intent, Activity starter, int requestCode) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals("com.mall.fanxun")) {
            outside.add(intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                if (entry.state != DESTROYED && entry.activity().getClass().getName().equals(name)) {
                    while (stack.size() > i + 1) {
                        stack.get(stack.size() - 1).activity().finish();
                        destroy(stack.remove(stack.size() - 1));
                    }
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        resume(entry);
                        entry.controller.newIntent(intent);
                        shown.accept(entry.activity());
                        return;
                    }
                    entry.activity().finish();
                    destroy(stack.remove(i));
                    break;
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            pause(below);
        }
        Entry entry = new Entry();
        entry.starter = starter;
        entry.requestCode = requestCode;
        entry.controller = build(intent);
        stack.add(entry);
        last = entry.activity();
        entry.controller.setup();
        entry.state = RESUMED;
        if (below != null && !below.activity().isFinishing()) {
            stop(below);
        }
        shown.accept(entry.activity());
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            pause(entry);
            stack.remove(i);
            if (entry.starter != null && entry.requestCode >= 0 && !entry.starter.isDestroyed()) {
                ShadowActivity finished = shadowOf(entry.activity());
                shadowOf(entry.starter).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                resume(below);
                last = below.activity();
                shown.accept(visible());
            }
            destroy(entry);
        }
    }

    private Entry entryOf(Activity activity) {
        for (Entry entry : stack) {
            if (entry.activity() == activity) {
                return entry;
            }
        }
        throw new AssertionError(activity + " is not in the task");
    }

    private static Entry shownTab(Entry entry) {
        return entry.tabShown == null ? null : entry.tabs.get(entry.tabShown);
    }

    private static void pause(Entry entry) {
        if (entry.state == RESUMED) {
            entry.controller.pause();
            entry.state = PAUSED;
            Entry tab = shownTab(entry);
            if (tab != null && tab.state == RESUMED) {
                tab.controller.pause();
                tab.state = PAUSED;
            }
        }
    }

    private static void stop(Entry entry) {
        if (entry.state == PAUSED) {
            entry.controller.stop();
            entry.state = STOPPED;
            for (Entry tab : entry.tabs.values()) {
                if (tab.state == PAUSED) {
                    tab.controller.stop();
                    tab.state = STOPPED;
                }
            }
        }
    }

    private static void resume(Entry entry) {
        if (entry.state == STOPPED) {
            entry.controller.restart();
            entry.state = STARTED;
        }
        if (entry.state == STARTED || entry.state == PAUSED) {
            entry.controller.resume();
            entry.state = RESUMED;
        }
        Entry tab = shownTab(entry);
        if (tab != null && tab.state != RESUMED) {
            resume(tab);
        }
    }

    private static void destroy(Entry entry) {
        pause(entry);
        stop(entry);
        for (Entry tab : entry.tabs.values()) {
            pause(tab);
            stop(tab);
            tab.controller.destroy();
            tab.state = DESTROYED;
        }
        entry.controller.destroy();
        entry.state = DESTROYED;
    }
}
