package com.mall.fanxun.view.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;

import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.MainTabActivity;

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
        MainTabActivity main = launch(MainTabActivity.class);
        login(main, phone, password);
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        Intent content = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<T> controller = Robolectric.buildActivity(type, content).setup();
        tabController = controller;
        settle();
        return controller.get();
    }

    /** Back on the tab after the screens opened from it. */
    protected void backToTab() {
        tabController.pause().resume();
        settle();
    }

    /** The finished child's result handed to the activity that started it, as Android would. */
    protected static void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps the row at the adapter position (XRecyclerView rows start at 1, after its header). */
    protected static void clickRow(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** The first text of the row at the adapter position. */
    protected static String rowText(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        return texts(view.findViewHolderForAdapterPosition(position).itemView).get(0);
    }

    /** Taps the view of the id in the row at the adapter position. */
    protected static void clickInRow(Activity activity, int list, int position, int id) {
        RecyclerView view = activity.findViewById(list);
        view.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        settle();
    }

    /** Taps the positive button of the AlertDialogBuilder dialog shown last. */
    protected static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.utils_alert_positive).performClick();
        settle();
    }
}
