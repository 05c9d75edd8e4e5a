/*
 * Drives the app under Robolectric from the launcher through privacy consent, sign-in, logout,
 * password lock and reset, an expired session, WeChat sign-in and the gesture lock, checking
 * screens, dialogs, toasts, preferences and the server's stored users and sessions. Every step
 * goes through the one `task`, which launches activities, runs the main looper until a condition
 * or activity appears, and reports the activity on top. The helpers `dialogText` and
 * `dialogButton` read `ShadowDialog`'s latest dialog, so they only work once the step that shows
 * that dialog has been run. An empty `token()` stands for "signed out" throughout, and `signIn`
 * relies on it to decide whether to wait for MainTab.
 */
package com.mall.fanxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.home.HomeActivity;
import com.mall.fanxun.view.login.LoginActivity;
import com.mall.fanxun.view.mine.setting.GesturePswCheckActivity;
import com.mall.fanxun.view.mine.setting.GesturePswCreateActivity;
import com.mall.fanxun.view.mine.setting.ModLoginPswActivity;
import com.mall.fanxun.view.mine.setting.ModPswResultActivity;
import com.mall.fanxun.view.mine.setting.SettingActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.util.AgentNavigator;
import app.util.PrefsHelper;

/**
 * Start-up and sign-in from the launcher: privacy consent, splash advert, password and WeChat
 * sign-in, logout, the expired session and the gesture lock.
 */
public class StartAndSignInTest extends AppTestBase {

    /**
     * Robolectric's application context, used for preferences and for the package manager's launch
     * intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One task per test instance; all waits and top-activity checks in a test go through it, so
     * they follow the same activity stack.
     */
    private final AppTask task = new AppTask();

    @Test
    public void fromLauncherSignInToHomeTabThenLogOut() {
        // Starts the app the way the home screen would, with the package's launch intent, so the
        // consent and advert steps run first.
        task.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // First run shows the privacy dialog; its ok button must record consent, which the next
        // line reads back.
        dialogButton(R.id.ok_tv);
        assertEquals(true, PrefsHelper.getPref(app, "has_agree_privacy_policy", false));
        // The login screen is only awaited after the advert has been skipped.
        skipAdvert();

        MainTabActivity main = signIn(task.runUntilTop(LoginActivity.class), PHONE, PASSWORD);
        // Gives the home tab time to load the cart count before it is read.
        task.runFor(1500);
        // The session token the app now holds must resolve on the server to the user with this
        // phone.
        assertEquals(PHONE, server.store().userByToken(token()).get("phone").getAsString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_cart_count)).getText().toString());
        // `task.tab` returns the activity behind MainTab's current tab; home is the one shown
        // after sign-in.
        assertTrue(task.tab(main) instanceof HomeActivity);

        main.findViewById(R.id.rb_mine).performClick();
        task.tab(main).findViewById(R.id.ll_mine_setting).performClick();
        task.runUntilTop(SettingActivity.class).findViewById(R.id.tv_logout).performClick();
        // Kept before confirming logout, so the server-side check below can look up the session
        // that was dropped.
        String session = token();
        dialogButton(R.id.utils_alert_positive);
        task.runUntilTop(LoginActivity.class);
        assertEquals("", token());
        // Logout must end the session on the server too, not only clear the app's copy.
        assertNull(server.store().userByToken(session));
    }

    @Test
    public void wrongPasswordShowsTriesLeftThenTheLock() {
        LoginActivity login = (LoginActivity) task.launch(new Intent(app, LoginActivity.class));
        signIn(login, PHONE, "wrong1");
        // One wrong password leaves four tries, so the lock comes on the fifth wrong one.
        assertEquals("密码错误\n\n今日还有4次机会", dialogText());
        // An unregistered phone gets a toast and does not count: after it, one plus four more
        // wrong tries make the five that lock the account.
        signIn(login, "13700000000", PASSWORD);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            signIn(login, PHONE, "wrong1");
        }
        assertEquals("账号已锁定\n\n错误次数已达上限", dialogText());
        // Once locked, even the right password gets the lock dialog, no token and no move off the
        // login screen.
        signIn(login, PHONE, PASSWORD);
        assertEquals("账号已锁定\n\n错误次数已达上限", dialogText());
        assertEquals("", token());
        assertTrue(task.top() instanceof LoginActivity);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = (LoginActivity) task.launch(new Intent(app, LoginActivity.class));
        // The wrong-password dialog's neutral button leads to the password reset screen.
        signIn(login, PHONE, "wrong1");
        dialogButton(R.id.utils_alert_neutral);
        Activity reset = task.runUntilTop(ModLoginPswActivity.class);
        // The store is shared with the server that answers the app's requests, so it is locked
        // while the code is seeded.
        synchronized (server.store()) {
            // The code public/h5/send/code (the register job's) sends by SMS for type 1.
            server.store().map("smsCodes").addProperty(PHONE + ":1", "246810");
        }
        ((EditText) reset.findViewById(R.id.input_phone_edit)).setText(PHONE);
        ((EditText) reset.findViewById(R.id.input_code_edit)).setText("135790");
        ((EditText) reset.findViewById(R.id.input_password_edit)).setText("new2024a");
        ((EditText) reset.findViewById(R.id.input_re_password_edit)).setText("new2024a");
        // The first submit uses a code other than the seeded one and must be refused.
        reset.findViewById(R.id.submit_button).performClick();
        // Lets the request finish so its toast is the latest one.
        task.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.input_code_edit)).setText("246810");
        reset.findViewById(R.id.submit_button).performClick();
        // The result screen's button leads back to the login screen that was already open.
        task.runUntilTop(ModPswResultActivity.class).findViewById(R.id.submit_button).performClick();
        task.runUntilTop(LoginActivity.class);
        // The login screen is expected to have cleared the old password field on return.
        assertEquals("", ((EditText) login.findViewById(R.id.edit_psw)).getText().toString());
        // The old password must now fail (`signIn` leaves the token empty) and the new one must
        // reach MainTab.
        signIn(login, PHONE, PASSWORD);
        assertEquals("", token());
        assertTrue(signIn(login, PHONE, "new2024a") != null);
    }

    @Test
    public void expiredSessionShowsTheDialogAndLogsOut() {
        signIn((LoginActivity) task.launch(new Intent(app, LoginActivity.class)), PHONE, PASSWORD);
        synchronized (server.store()) {
            // Drops the session on the server behind the app's back, so the app's token is no
            // longer valid.
            server.store().logout(token());
        }
        // Sends the app to the background and brings it back; the expired-session dialog is then
        // awaited.
        task.home();
        task.reopen();
        task.runUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录信息已过期，请重新登录", dialogText());
        dialogButton(R.id.utils_alert_positive);
        task.runUntilTop(LoginActivity.class);
        assertEquals("", token());
        // Logging out from the dialog also clears the locally kept user agent record.
        assertNull(AgentNavigator.getUserAgent(app));
    }

    @Test
    public void weixinSignInComesBackThroughWXEntry() {
        LoginActivity login = (LoginActivity) task.launch(new Intent(app, LoginActivity.class));
        ((CheckBox) login.findViewById(R.id.check_box_agree)).setChecked(true);
        // The agreement box must be ticked first, as for password sign-in.
        login.findViewById(R.id.layout_wx_login).performClick();
        // WeChat answers the auth request by starting WXEntryActivity with its response.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxauth9001";
        // Delivers the response to the app's WeChat entry activity as WeChat itself would; the
        // code is then exchanged with the server.
        weChatAnswers(resp);
        task.runUntilTop(MainTabActivity.class);
        assertEquals(PHONE, server.store().userByToken(token()).get("phone").getAsString());
        // The WeChat user info the app keeps locally carries the union id from that exchange.
        assertEquals("union9001", AgentNavigator.getUserWeixin(app).getUnionId());
    }

    @Test
    public void gestureLockOpensAtStartAndOnReturnAndLogsOutAfterFiveWrong() {
        // Consent is set up front, so the later launcher start goes straight to the advert without
        // the privacy dialog.
        PrefsHelper.putPref(app, "has_agree_privacy_policy", true);
        MainTabActivity main = signIn((LoginActivity) task.launch(new Intent(app, LoginActivity.class)), PHONE, PASSWORD);
        main.findViewById(R.id.rb_mine).performClick();
        task.tab(main).findViewById(R.id.ll_mine_setting).performClick();
        SettingActivity setting = task.runUntilTop(SettingActivity.class);
        // The gesture switch, off while no pattern is set, asks for one when turned on.
        setting.findViewById(R.id.switch_gesture).performClick();
        Activity create = task.runUntilTop(GesturePswCreateActivity.class);
        // Three dots are rejected: the pad needs at least four.
        draw(create, 1, 2, 3);
        assertEquals("至少连接4个点，请重新输入", ((TextView) create.findViewById(R.id.error_text)).getText().toString());
        // The same four-dot pattern is drawn twice, once to enter it and once to confirm it,
        // before Setting comes back.
        draw(create, 1, 2, 3, 5);
        draw(create, 1, 2, 3, 5);
        task.runUntilTop(SettingActivity.class);

        // The app started again from the launcher: MainTab asks for the pattern.
        task.home();
        // Ends the app, so the next launch is a cold start through the launcher activity.
        task.end();
        task.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        skipAdvert();
        // MainTab asks for the pattern on a cold start; drawing the saved one lets it through.
        draw(task.runUntilTop(GesturePswCheckActivity.class), 1, 2, 3, 5);
        task.runUntilTop(MainTabActivity.class);

        // Back from the background: MainApplication asks for it; five wrong patterns log out.
        task.home();
        task.reopen();
        Activity check = task.runUntilTop(GesturePswCheckActivity.class);
        // After four wrong patterns one try is left, so the fifth wrong one logs out.
        for (int i = 0; i < 4; i++) {
            draw(check, 1, 4, 7, 8);
        }
        assertEquals("密码错误，还可以输入1次", ((TextView) check.findViewById(R.id.error_text)).getText().toString());
        draw(check, 1, 4, 7, 8);
        task.runUntilTop(LoginActivity.class);
        assertEquals("", token());
        // Logging out this way also deletes the saved pattern kept under the phone-keyed
        // preference.
        assertEquals("", PrefsHelper.getPref(app, "gestrue_unlock_psw_" + PHONE, ""));
    }

    /** Types the phone and password, ticks the agreement and taps login; MainTab when it opens. */
    private MainTabActivity signIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_psw)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_box_agree)).setChecked(true);
        // The login request runs asynchronously; `settle` lets it finish before the token is
        // checked.
        login.findViewById(R.id.button_login).performClick();
        task.settle();
        // A failed sign-in returns null at once instead of waiting for a MainTab that will never
        // open.
        if (token().isEmpty()) {
            return null;
        }
        return task.runUntilTop(MainTabActivity.class);
    }

    /** Waits for the splash advert and taps its skip button. */
    private void skipAdvert() {
        // The advert layout only becomes visible after it loads, so the skip button is tapped only
        // once it shows.
        task.runUntil(() -> task.top().findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE);
        task.top().findViewById(R.id.tiao_tv).performClick();
    }

    /**
     * Message text of the latest dialog; asserting it is showing makes a stale, dismissed dialog
     * fail the test.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.utils_alert_message)).getText().toString();
    }

    /**
     * Clicks a button in the latest dialog, after checking that dialog is still on screen.
     */
    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /** Draws through the pad's dots, numbered 1 to 9 by rows, then waits out its reset. */
    private void draw(Activity activity, int... dots) {
        View pad = activity.findViewById(R.id.gesture_psw_view);
        // The pad is cut into sixths on each axis; dot centres sit at one, three and five sixths.
        int xStep = pad.getWidth() / 6;
        int yStep = pad.getHeight() / 6;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Column is (dot-1)%3 and row (dot-1)/3, each mapped to 2n+1 sixths; e.g. dot 5 gives
            // column 1, so x = 3·xStep, and row 1, so y = 3·yStep, the centre; dot 1 on a
            // 600-pixel pad lands at 100.
            x = ((dots[i] - 1) % 3 * 2 + 1) * xStep;
            y = ((dots[i] - 1) / 3 * 2 + 1) * yStep;
            // The first dot is a press and the rest are moves; all share one timestamp.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last dot's position, which ends the pattern.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // Waits past the pad's reset after a pattern before the next one is drawn.
        task.runFor(1100);
    }
}
