/*
 * Tests the mine tab and the screens it opens, signed in as the member 13500135000 on the stub
 * server. The tests edit that member's data or reroute endpoints, and check what the screens show
 * and save. An AppTask drives the screens: it launches intents, runs until a given screen is on
 * top or a condition holds, and collects the intents the app sends outside itself in outside.
 * openMine signs in through the real login screen, so a session exists before the mine tab loads.
 * Some tests instead sign in with login on a bare activity, then launch one screen directly.
 */
package com.mall.fanxun.view.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTask;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.ApkUpdate;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.UpdateActivity;
import com.mall.fanxun.view.X5WebActivity;
import com.mall.fanxun.view.home.invite.InviteFriendActivity;
import com.mall.fanxun.view.login.LoginActivity;
import com.mall.fanxun.view.mall.MallAddressAddActivity;
import com.mall.fanxun.view.mall.MallAddressListActivity;
import com.mall.fanxun.view.mall.invoice.InvoiceHistoryListActivity;
import com.mall.fanxun.view.mall.order.MallOrderActivity;
import com.mall.fanxun.view.mine.bankcard.BankCardListActivity;
import com.mall.fanxun.view.mine.help.QuestionHelpActivity;
import com.mall.fanxun.view.mine.setting.GesturePswCreateActivity;
import com.mall.fanxun.view.mine.setting.SettingActivity;
import com.mall.fanxun.view.mine.withdraw.WithdrawRecordListActivity;

import app.util.FileUtils;
import app.util.PrefsHelper;

/**
 * The mine tab as the member of data-mine.json sees it: profile, points, VIP, settings, update.
 */
public class MineJobTest extends AppTestBase {

    /**
     * The member's phone number, which is also the login name. Its password, "mine2468", is given
     * inline at each sign-in.
     */
    private static final String MEMBER = "13500135000";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh AppTask.
     */
    private final AppTask task = new AppTask();

    @Test
    public void profileEditShowsOnTheNextVisit() {
        Activity mine = openMine();
        // The nickname, membership level and expiry all come from the member's data on the server.
        assertTrue(screen(mine).containsAll(Arrays.asList("我的微信", "白银会员", "2099-12-31 到期", "立即续费")));
        mine.findViewById(R.id.iv_mine_avatar).performClick();
        Activity info = task.runUntilTop(MyInfoActivity.class);
        assertEquals("广东省 深圳市 南山区", text(info, R.id.et_region));
        info.findViewById(R.id.tv_addr_choose).performClick();
        Activity pick = task.runUntilTop(ChooseAddrPCCActivity.class);
        // The picker has three levels. The first row is taken at each level, and settle loads the
        // next level before the following tap.
        for (int level = 0; level < 3; level++) {
            row(pick, R.id.recyclerView, 0).performClick();
            task.settle();
        }
        // The picker closes itself after the third level, which leaves the info screen on top
        // again.
        task.runUntilTop(MyInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_email)).setText("new@example.com");
        info.findViewById(R.id.tv_right_menu).performClick();
        task.settle();
        // The save result is shown in a dialog, whose text is read from the dialog window's decor
        // view.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));

        // Reopening the screen makes it load again from the server. This shows the new region and
        // email were saved, and that the untouched address was kept.
        info.finish();
        task.runUntilTop(MainTabActivity.class);
        mine.findViewById(R.id.iv_mine_avatar).performClick();
        info = task.runUntilTop(MyInfoActivity.class);
        assertEquals("广东省 广州市 天河区", text(info, R.id.et_region));
        assertEquals("new@example.com", text(info, R.id.et_email));
        assertEquals("科技园路1号", text(info, R.id.et_address));
    }

    @Test
    public void addressScreensStopLoadingWhenTheServerRefusesTheirList() {
        // A bare activity is enough to sign in through login, so the address screens below load
        // for the member.
        login(Robolectric.setupActivity(Activity.class), MEMBER, "mine2468");
        for (String path : new String[] {"public/area/list", "mall/h5/cart/address/list"}) {
            // Both list endpoints answer with HTTP 200 and a body carrying code 1. The failure
            // therefore has to be read from the body, not from the status.
            server.rawRoute(path, exchange -> {
                byte[] body = "{\"code\":1,\"msg\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            });
        }
        // On the error, the loading layout must be hidden rather than left spinning.
        assertEquals(View.GONE, launch(ChooseAddrPCCActivity.class).findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.GONE, launch(MallAddressAddActivity.class).findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void mineOpensItsScreensAndAboutOpensTheAgreementPage() throws Exception {
        Activity mine = openMine();
        Object[][] rows = {{R.id.ll_mine_withdraw, WithdrawRecordListActivity.class}, {R.id.ll_mine_bank_card, BankCardListActivity.class},
            {R.id.ll_mine_setting, SettingActivity.class}, {R.id.ll_mine_point, PointActivity.class}, {R.id.rl_mine_rule, RuleActivity.class},
            {R.id.ll_mine_address, MallAddressListActivity.class}, {R.id.rl_mine_order, MallOrderActivity.class},
            {R.id.rl_mine_question_help, QuestionHelpActivity.class}, {R.id.tv_mall_balance_vip_center, VipCenterActivity.class},
            {R.id.rl_mine_invoice, InvoiceHistoryListActivity.class}, {R.id.rl_mine_about, AboutActivity.class}};
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            // Each row is checked by the class that its for-result start opened. The plain queue
            // is drained in the same round, so the next row's check sees only its own start.
            shadowOf(mine).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        // About is tapped again, this time run until its screen is on top, to check the screen's
        // contents.
        mine.findViewById(R.id.rl_mine_about).performClick();
        AboutActivity about = task.runUntilTop(AboutActivity.class);
        assertEquals("V1.0.0", text(about, R.id.versionView));
        about.findViewById(R.id.userAgreementView).performClick();
        X5WebActivity web = task.runUntilTop(X5WebActivity.class);
        assertEquals("用户使用协议", text(web, R.id.tv_content_title));
        // Loaded once common/check/token has passed.
        WebView page = web.findViewById(R.id.webview_content);
        assertEquals("http://api.mall.example/rule/userUseAgreement.html", shadowOf(page).getLastLoadedUrl());
        // The page's script asks the bridge for the invite screen.
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidFun");
        // The bridge method is looked up by name, the way the page script calls it. setAccessible
        // lets the call work even if the bridge class is not public.
        java.lang.reflect.Method invite = bridge.getClass().getMethod("activity_invitefriend");
        invite.setAccessible(true);
        invite.invoke(bridge);
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsAndVipComeFromTheServer() {
        Activity mine = openMine();
        mine.findViewById(R.id.ll_mine_point).performClick();
        Activity point = task.runUntilTop(PointActivity.class);
        List<String> shown = screen(point);
        // Balance and history come from the server: a spend of 80 and a reward of 50.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("120", "购买会员礼包抵扣", "-80", "邀请好友奖励", "+50")));
        point.findViewById(R.id.rl_detail).performClick();
        Activity terms = task.runUntilTop(PointTermListActivity.class);
        assertEquals("200", text(terms, R.id.tv_total));
        assertEquals("80", text(terms, R.id.tv_spend));
        terms.findViewById(R.id.ll_filter).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the filter dialog keeps only spending terms, so the reward term drops out of
        // the list.
        filter.getListView().performItemClick(null, 2, 2);
        task.settle();
        shown = texts(terms.findViewById(R.id.rv_bill));
        assertTrue(shown.toString(), shown.contains("购买会员礼包抵扣") && !shown.contains("邀请好友奖励"));

        // Both screens are finished so that the main tabs are on top again before the VIP tap.
        terms.finish();
        point.finish();
        task.runUntilTop(MainTabActivity.class);
        mine.findViewById(R.id.tv_mall_balance_vip_center).performClick();
        assertEquals("会员 2099-12-31 到期", text(task.runUntilTop(VipCenterActivity.class), R.id.vip_expire_tv));
    }

    /**
     * Robolectric's legacy graphics (no native build for this machine) keep no pixels, so the
     * pictures are checked by the sizes their transforms give.
     */
    @Test
    public void picturesFromTheServerShowRoundOrAsTheErrorImage() {
        // Picture URLs point at the stub server's files, and are set on the member before any
        // screen loads.
        String files = server.baseUrl() + "/files/";
        synchronized (server.store()) {
            JsonObject member = server.store().user(MEMBER);
            member.getAsJsonObject("weixin").addProperty("photo", files + "avatar_wechat.png");
            JsonArray terms = member.getAsJsonArray("integralTerms");
            // The gift pack's term shows the pack's picture; the next term's picture is gone.
            terms.get(0).getAsJsonObject().addProperty("goodsPic", files + "goods_507.png");
            terms.get(1).getAsJsonObject().addProperty("goodsPic", files + "gone.png");
        }
        Activity mine = openMine();
        ImageView avatar = mine.findViewById(R.id.iv_mine_avatar);
        // Glide first shows a placeholder, so the test waits until the loaded bitmap drawable is
        // current.
        task.runUntil(() -> avatar.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // The 80x60 picture cut to the circle of its shorter side, with room for transparent corners.
        Bitmap round = ((GlideBitmapDrawable) avatar.getDrawable().getCurrent()).getBitmap();
        assertEquals(60, round.getWidth());
        assertEquals(60, round.getHeight());
        assertTrue(round.hasAlpha());

        mine.findViewById(R.id.ll_mine_point).performClick();
        RecyclerView rows = task.runUntilTop(PointActivity.class).findViewById(R.id.rv_point);
        // Waits until the first row's picture is fading in and the second row's request has
        // failed, so both end states are in place.
        task.runUntil(() -> picture(rows, 0).getDrawable() instanceof TransitionDrawable
                && ((Request) picture(rows, 1).getTag()).isFailed());
        // The placeholder fades into the 120px picture, fitted to the 40dp view.
        TransitionDrawable fade = (TransitionDrawable) picture(rows, 0).getDrawable();
        assertEquals(R.drawable.icon_company, shadowOf(fade.getDrawable(0)).getCreatedFromResId());
        assertEquals(40, ((GlideBitmapDrawable) fade.getDrawable(1).getCurrent()).getBitmap().getWidth());
        // A failed load leaves the same company icon on the row, used as the error image.
        assertEquals(R.drawable.icon_company, shadowOf(picture(rows, 1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clearCacheEmptiesTheCacheThenHasNothingToClear() throws Exception {
        // 2048 bytes are written, and the settings screen reports them as 2048 / 1024 = 2.00K.
        Files.write(new File(app.getCacheDir(), "picture.cache").toPath(), new byte[2048]);
        Activity setting = task.launch(new Intent(app, SettingActivity.class));
        assertEquals("2.00K", text(setting, R.id.tv_cache_size));
        setting.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_positive).performClick();
        // Clearing runs for a while after the confirm, so the clock is advanced 400ms before
        // checking.
        task.runFor(400);
        assertEquals("0M", text(setting, R.id.tv_cache_size));
        // The cache directory must be empty after clearing, not just reported as 0M.
        assertEquals(0, app.getCacheDir().list().length);

        setting.finish();
        task.settle();
        setting = task.launch(new Intent(app, SettingActivity.class));
        assertEquals("0M", text(setting, R.id.tv_cache_size));
        setting.findViewById(R.id.rl_clear_cache).performClick();
        // With nothing cached, the clear button only shows a toast and asks for no confirm.
        assertEquals("无需清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gestureSwitchShowsTheSavedPatternAndOffRemovesIt() {
        login(Robolectric.setupActivity(Activity.class), MEMBER, "mine2468");
        SettingActivity setting = (SettingActivity) task.launch(new Intent(app, SettingActivity.class));
        CheckBox gesture = setting.findViewById(R.id.switch_gesture);
        assertFalse(gesture.isChecked());
        // Turned on, it asks for a pattern; backing out sets none, and the switch shows that.
        gesture.performClick();
        // Finishing the pattern screen without drawing a pattern leaves no saved pattern, so the
        // switch turns back off.
        task.runUntilTop(GesturePswCreateActivity.class).finish();
        task.runUntilTop(SettingActivity.class);
        assertFalse(gesture.isChecked());

        // A saved pattern is stored under the member's key. The reopened screen reads it and shows
        // the switch on.
        PrefsHelper.putPref(app, "gestrue_unlock_psw_" + MEMBER, "1235-" + MEMBER);
        setting.finish();
        task.settle();
        gesture = task.launch(new Intent(app, SettingActivity.class)).findViewById(R.id.switch_gesture);
        assertTrue(gesture.isChecked());
        gesture.performClick();
        task.runFor(500);
        assertFalse(gesture.isChecked());
        // Switching off removes the stored pattern, so reading it back returns the default "".
        assertEquals("", PrefsHelper.getPref(app, "gestrue_unlock_psw_" + MEMBER, ""));
    }

    @Test
    public void forcedUpdateDownloadsTheApkForTheInstaller() throws Exception {
        UpdateActivity update = openUpdate("http://api.mall.example/files/app-update.apk");
        // A forced update (flag "1" in openUpdate) shows the exit button.
        assertEquals(View.VISIBLE, update.findViewById(R.id.exit_btn).getVisibility());
        update.findViewById(R.id.update_btn).performClick();
        // The download ends by sending the installer intent outside the app, so the test waits for
        // it to appear.
        task.runUntil(() -> !task.outside.isEmpty());
        Intent install = task.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] apks = FileUtils.getAppFilesDir(app).listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(1, apks.length);
        assertTrue(install.getData().toString().endsWith(apks[0].getName()));
        // The saved file must equal the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app-update.apk").toPath()), Files.readAllBytes(apks[0].toPath()));
        assertEquals("更新中...100%", text(update, R.id.status_tv));
    }

    @Test
    public void updateThatCannotDownloadSaysSo() {
        UpdateActivity update = openUpdate("http://api.mall.example/files/missing.apk");
        update.findViewById(R.id.update_btn).performClick();
        task.runFor(500);
        task.settle();
        // A download of a missing file ends with this status, and no installer intent is sent.
        assertEquals("暂时无法更新", text(update, R.id.status_tv));
        assertTrue(task.outside.isEmpty());
    }

    /** Nothing in the app checks the version, so the update screen is opened as its caller would. */
    private UpdateActivity openUpdate(String apk) {
        // Storage is granted before launching, because the update screen saves the apk to the
        // app's files directory.
        grantStorage();
        ApkUpdate apkUpdate = new ApkUpdate();
        apkUpdate.setApk(apk);
        apkUpdate.setVersionNo("2.0.0");
        apkUpdate.setRemark("修复已知问题");
        apkUpdate.setIsForceUpdate("1");
        return (UpdateActivity) task.launch(new Intent(app, UpdateActivity.class).putExtra("apkUpdate", apkUpdate));
    }

    /** Signs in on the login screen and opens the mine tab. */
    private Activity openMine() {
        LoginActivity login = (LoginActivity) task.launch(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_phone)).setText(MEMBER);
        ((EditText) login.findViewById(R.id.edit_psw)).setText("mine2468");
        ((CheckBox) login.findViewById(R.id.check_box_agree)).setChecked(true);
        // The agreement box is ticked before the login tap, together with the phone and password.
        login.findViewById(R.id.button_login).performClick();
        MainTabActivity main = task.runUntilTop(MainTabActivity.class);
        main.findViewById(R.id.rb_mine).performClick();
        // task.tab returns the activity that the selected radio's tab shows.
        return task.tab(main);
    }

    private static ImageView picture(RecyclerView rows, int position) {
        // Expects the row at the position to be laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_point_term_image);
    }
}
