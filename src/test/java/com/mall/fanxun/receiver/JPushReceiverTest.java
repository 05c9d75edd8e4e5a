/*
 * Tests the app's push receiver by broadcasting intents shaped like JPush's: `push` builds one
 * with the JPush action, the app's package as category and target, and a JSON extra giving the
 * skip and app type. After each broadcast the main looper is idled so the receiver runs, and the
 * activity it starts is read from the `ShadowApplication` start queue. The tests build those
 * activities themselves with `Robolectric.buildActivity`, handing on the started intent so the
 * push data reaches them. `opened` covers the case where MainTab is already running: the started
 * intent is handed to MainTab as a new intent and the screen MainTab then opens is followed.
 */
package com.mall.fanxun.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.WelcomeActivity;
import com.mall.fanxun.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.mall.fanxun.view.home.HomeActivity;
import com.mall.fanxun.view.home.HomeJobTest;
import com.mall.fanxun.view.home.MessageActivity;
import com.mall.fanxun.view.login.LoginActivity;

import app.util.PrefsHelper;

/**
 * Push, with the intents JPush would send the app's receiver (the stand-in has no push server).
 */
public class JPushReceiverTest extends AppTestBase {

    /**
     * The Robolectric application that receives the broadcasts and whose start queue the tests
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent push(String action, String extra) {
        // The action is the JPush intent prefix plus the event name, e.g. "NOTIFICATION_OPENED" or
        // "MESSAGE_RECEIVED".
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        // The package is set as both category and target so the broadcast reaches the app's own
        // receiver.
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        return intent;
    }

    private String nextStarted() {
        // Pops the next started activity off the application's queue and gives its class name.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tappedNotificationOpensTheScreenOfItsAppType() {
        // A signed-in user and given consent, so the push can be followed past Welcome.
        login(launch(LoginActivity.class), PHONE, PASSWORD);
        PrefsHelper.putPref(app, "has_agree_privacy_policy", true);

        // The app is not running: the tap starts it at Welcome, which hands the push to MainTab.
        app.sendBroadcast(push("NOTIFICATION_OPENED", "{\"skipType\":1,\"appType\":1}"));
        // Runs the receiver on the main looper before the start queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Welcome is built with the receiver's intent, so the push extra reaches it.
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        // Moves the looper clock on two seconds so Welcome's timed steps run before its next start
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(app).getNextStartedActivity();
        // MainTab is built from Welcome's intent, which carries the push on to it; app type 1 must
        // open the message screen.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, toMain).setup();
        assertEquals(MessageActivity.class.getName(), nextStarted());

        // MainTab is running: the tap comes to it as a new intent.
        app.sendBroadcast(push("NOTIFICATION_OPENED", "{\"skipType\":1,\"appType\":11}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), again.getComponent().getClassName());
        // With MainTab running, the receiver starts MainTab again; delivering that intent through
        // `newIntent` is how the running MainTab sees it.
        main.newIntent(again);
        // The seeded partner's terminal level is 1, not 3: the chief's team screen.
        assertEquals(TerminalTeamChiefActivity.class.getName(), nextStarted());
    }

    /** The screen MainTab opens for a tapped push of the app type, while MainTab runs. */
    private Activity opened(ActivityController<MainTabActivity> main, int appType) {
        // Same push shape as above; only the app type changes.
        app.sendBroadcast(push("NOTIFICATION_OPENED", "{\"skipType\":1,\"appType\":" + appType + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        main.newIntent(shadowOf(app).getNextStartedActivity());
        // `follow` returns the screen MainTab started in answer to the new intent.
        return follow(main.get());
    }

    @Test
    public void loanPushesOpenTheTrainingDatesAndTheAllowancesOrder() {
        login(launch(LoginActivity.class), PHONE, PASSWORD);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Lets MainTab finish its own start-up requests before pushes are sent.
        settle();
        // what MainTab opens by itself
        shadowOf(app).clearNextStartedActivities();
        // App type 21 opens a screen showing a training date from the seeded data.
        assertTrue(screen(opened(main, 21)).contains("26/11/05"));
        Activity allowances = opened(main, 23);
        // App type 23 opens the allowances order list; tapping a row opens that order's detail.
        tap(tallRow(allowances.findViewById(R.id.rv_orderList), 1));
        Activity detail = follow(allowances);
        assertTrue(screen(detail).containsAll(List.of("DK202503014004", "卡贷小周", "安居大额贷")));
    }

    @Test
    public void customMessageBecomesAHomeHeadline() {
        // A registration broadcast carries the registration id that the app must save in its
        // preferences.
        Intent registration = new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName());
        registration.addCategory(app.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1");
        app.sendBroadcast(registration);
        HomeActivity home = HomeJobTest.openHome().get();
        assertEquals("reg-1", PrefsHelper.getPref(app, "jpush_registration_id", ""));

        // A message push carries its payload as JSON in a separate extra; its `messageType` 3
        // shows up as the "[激活]" label on the headline.
        Intent message = push("MESSAGE_RECEIVED", "{\"skipType\":1,\"appType\":4}");
        message.putExtra("cn.jpush.android.MESSAGE", "{\"content\":\"王先生激活了终端\",\"messageType\":3,\"createTime\":\"2024-05-06 08:00:00\"}");
        app.sendBroadcast(message);
        // A short looper advance lets the home tab add the headline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(home.findViewById(R.id.ll_home_headline)).contains("[激活] 王先生激活了终端"));
    }
}
