package com.mall.fanxun;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.WelcomeActivity;
import com.mall.fanxun.view.login.LoginActivity;

/**
 * Starts the app as Android would, under Robolectric, against the stand-in server on this
 * machine, and prints each screen it opens with the texts it shows: Robolectric makes
 * MainApplication from the manifest, the launcher activity is the one the package manager gives
 * for the app, the privacy dialog is agreed to, and the first account of the server's data signs
 * in. Not a test (the default test run leaves it out); run it with
 *
 *     mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    private final AppTask task = new AppTask();
    private String lastShown = "";
    private int toasts;

    @Test
    public void start() {
        Logger.getLogger("OkGo").setLevel(Level.WARNING);
        task.shown = this::print;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Launcher activity: " + launcher.getComponent().getClassName());

        task.launch(launcher);
        Dialog privacy = ShadowDialog.getLatestDialog();
        act("tap 同意", () -> privacy.findViewById(R.id.ok_tv).performClick());
        follow(() -> !(task.top() instanceof WelcomeActivity));

        LoginActivity login = (LoginActivity) task.top();
        JsonObject user = server.store().list("users").get(0).getAsJsonObject();
        String phone = user.get("phone").getAsString();
        String password = user.get("password").getAsString();
        act("sign in as " + phone + " / " + password + ": tick the agreement, tap 登录", () -> {
            ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
            ((EditText) login.findViewById(R.id.edit_psw)).setText(password);
            ((CheckBox) login.findViewById(R.id.check_box_agree)).setChecked(true);
            login.findViewById(R.id.button_login).performClick();
        });
        follow(() -> task.top() instanceof MainTabActivity);
        task.runFor(1500);
        print(task.top());
        task.tab((TabActivity) task.top());
    }

    /** Runs the app until the condition holds, printing what the screen on top shows meanwhile. */
    private void follow(java.util.function.BooleanSupplier until) {
        task.runUntil(() -> {
            print(task.top());
            return until.getAsBoolean();
        });
    }

    private void act(String what, Runnable action) {
        System.out.println(">> " + what);
        action.run();
    }

    private void print(Activity activity) {
        StringBuilder out = new StringBuilder();
        String title = activity.getClass().getSimpleName();
        if (activity != task.top()) {
            title += " (current tab of " + task.top().getClass().getSimpleName() + ")";
        }
        out.append("   ").append(String.join(" | ", screenTexts(activity.getWindow().getDecorView()))).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("   [dialog] ").append(String.join(" | ", screenTexts(dialog.getWindow().getDecorView()))).append('\n');
        }
        String shown = title + "\n" + out;
        if (!shown.equals(lastShown)) {
            if (!lastShown.startsWith(title + "\n")) {
                System.out.println("== " + title);
            }
            System.out.print(out);
            lastShown = shown;
        }
        while (toasts < ShadowToast.shownToastCount()) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
        }
    }

    /** The texts the visible TextViews show (an empty EditText its hint, in brackets). */
    private static List<String> screenTexts(View view) {
        return texts(view, text -> {
            if (text instanceof EditText && text.getText().length() == 0 && text.getHint() != null) {
                return "[" + text.getHint() + "]";
            }
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            return shown.length() == 0 ? null : shown.toString().replace('\n', ' ');
        });
    }
}
