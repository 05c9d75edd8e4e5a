package com.mall.fanxun.view.mine;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

import com.mall.fanxun.AppTestBase;

/** Steps shared by the profit and wallet tests: a tall screen, so whole lists are laid out. */
@Config(qualifiers = "w360dp-h1600dp", shadows = MoneyTestBase.ThreadSleep.class)
public abstract class MoneyTestBase extends AppTestBase {

    /**
     * SystemClock.sleep as on a device for the app's own threads (the bank card binding polls
     * its result from one, once a second): they wait, where Robolectric's clock would let them
     * run through at once. Threads still counting down when the test ends run through then.
     */
    @Implements(SystemClock.class)
    public static class ThreadSleep extends ShadowPausedSystemClock {
        static volatile boolean testRunning;

        @Implementation
        protected static void sleep(long millis) {
            if (!testRunning || Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.advanceBy(Duration.ofMillis(millis));
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Before
    public void threadsWait() {
        ThreadSleep.testRunning = true;
    }

    @After
    public void threadsRunThrough() {
        ThreadSleep.testRunning = false;
    }

    /** The tab's activity, to show it again (onResume) when the user comes back to it. */
    protected ActivityController<? extends Activity> tabController;

    /** Signs in on the main tabs and opens the tab of the radio button, as its tab spec starts it. */
    protected <T extends Activity> T tab(int radio, Class<T> type) {
        return tab(radio, type, PHONE, PASSWORD);
    }

    protected <T extends Activity> T tab(int radio, Class<T> type, String phone, String password) {
        ActivityController<T> tab = openTab(radio, type, phone, password);
        tabController = tab;
        return tab.get();
    }

    /** Back on the tab after the screens opened from it. */
    protected void backToTab() {
        tabController.pause().resume();
        settle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static void clickRow(Activity activity, int list, int position) {
        row(activity, list, position).performClick();
        settle();
    }

    /** The first text of the row at the adapter position. */
    protected static String rowText(Activity activity, int list, int position) {
        return texts(row(activity, list, position)).get(0);
    }

    /** Taps the view of the id in the row at the adapter position. */
    protected static void clickInRow(Activity activity, int list, int position, int id) {
        row(activity, list, position).findViewById(id).performClick();
        settle();
    }
}
