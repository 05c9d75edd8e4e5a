package com.mall.fanxun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.net.HttpFactory;
import app.util.AgentNavigator;
import app.util.PrefsHelper;
import com.mall.fanxun.view.MainTabActivity;
import stubserver.StubServer;

/**
 * Runs the app as Android would, under Robolectric (MainApplication from the manifest), against a
 * fresh stand-in server for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded partner account of stubs/server/data.json. */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "test1234";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HttpFactory.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpFactory.SERVER_PROPERTY);
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until no request is left, then a little longer for the answers. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = HttpFactory.getInstance().getClient().dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity, then lets its first requests answer. */
    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the activity the given one asked for last, as the system would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in with the app's own phone login, as LoginActivity does. */
    protected static void login(Activity activity, String phone, String password) {
        AgentNavigator.loginByPhone(activity, new android.app.Dialog(activity), phone, password, 0);
        waitUntil(() -> AgentNavigator.isLoggedIn(activity));
        settle();
    }

    /** WeChat's answer to a request of the app, handed to its WXEntryActivity as WeChat does. */
    protected static void weChatAnswers(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }

    protected static String token() {
        return (String) PrefsHelper.getPref(RuntimeEnvironment.getApplication(), "token", "");
    }

    /** Storage access granted, as the user allows it when the app asks. */
    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in on MainTab, picks the radio's tab and starts the tab's activity as its tab spec does. */
    protected static <T extends Activity> ActivityController<T> openTab(int radio, Class<T> type, String phone, String password) {
        MainTabActivity main = launch(MainTabActivity.class);
        login(main, phone, password);
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        ActivityController<T> tab = Robolectric.buildActivity(type, tabIntent(main)).setup();
        settle();
        return tab;
    }

    /** The intent of the tab host's current tab (Robolectric's TabHost starts none). */
    public static Intent tabIntent(TabActivity tabs) {
        return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    /** The finished activity's result handed to the activity that started it, as Android would. */
    protected static void back(Activity finished, Activity caller) {
        assertTrue(finished.getClass().getSimpleName() + " is still open", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps the view as a user can: only while it is enabled. */
    protected static void tap(View view) {
        assertTrue("enabled: " + view, view.isEnabled());
        view.performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the AlertDialogBuilder dialog shown last. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_positive).performClick();
        settle();
    }

    /** The row at the adapter position, once the list has laid out (XRecyclerView rows start at 1). */
    protected static View row(Activity activity, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at the adapter position (-1: the last) of the list laid out as on a tall screen. */
    protected static View tallRow(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        int at = position < 0 ? recycler.getAdapter().getItemCount() - 1 : position;
        return recycler.findViewHolderForAdapterPosition(at).itemView;
    }

    /** The texts of the visible TextViews of the activity's window. */
    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        return texts(view, text -> text.getText().length() > 0 ? text.getText().toString() : null);
    }

    /** What shown makes of each visible TextView under the view (null: nothing), in layout order. */
    protected static List<String> texts(View view, Function<TextView, String> shown) {
        List<String> out = new ArrayList<>();
        collect(view, shown, out);
        return out;
    }

    private static void collect(View view, Function<TextView, String> shown, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? shown.apply((TextView) view) : null;
        if (text != null) {
            out.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown, out);
            }
        }
    }
}
