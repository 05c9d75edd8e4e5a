/*
 * Registers and upgrades accounts through the app's screens: a WeChat sign-in with no account
 * binds or registers a phone by SMS code, and members apply to become partners by paying, by
 * joining free, or from a campaign web page. Each test drives activities with clicks, moves to
 * each newly started one with follow(), and then checks the stub server's store and
 * AgentNavigator. Payments are decided outside the app: AlipayAnswer fixes what Alipay returns,
 * and PayArea.paid marks an order paid in the store. The helpers at the end read SMS codes and
 * order numbers from the store while holding its lock.
 */
package com.mall.fanxun.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.AlipayAnswer;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.X5WebActivity;
import com.mall.fanxun.view.acti.ActiRegisterDescActivity;
import com.mall.fanxun.view.acti.ActiRegisterPayActivity;
import com.mall.fanxun.view.home.HomeMenuListActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AgentNavigator;
import app.util.PrefsHelper;
import stubserver.PayArea;

/** Registering a WeChat user's phone, then paying to become a terminal partner. */
public class RegisterJobTest extends AppTestBase {

    /**
     * A phone that the registration test creates as a new user; the store's record for it is read
     * back afterwards.
     */
    static final String NEW_PHONE = "13600136000";
    /** The seeded member who is not yet a partner. */
    static final String MEMBER = "13900139000";
    /**
     * The seeded member's password, used by the tests that sign in by login() instead of through
     * WeChat.
     */
    static final String MEMBER_PASSWORD = "test5678";

    @After
    public void unpaid() {
        // Runs after every test, so an Alipay answer set by one test, such as the "9000" of the
        // first test, does not carry into the next. unpaidFeeMakesNoPartner relies on the answer
        // not being "9000".
        AlipayAnswer.set("6001");
    }

    @Test
    public void weixinUserRegistersAndPaysToBecomePartner() {
        // Stores the WeChat profile with no token, so tapping the cart tab raises a dialog whose
        // confirm button leads to the phone page.
        weixinSignedIn();
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.rb_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        Activity phone = follow(main);
        ((EditText) phone.findViewById(R.id.et_phone)).setText(NEW_PHONE);
        phone.findViewById(R.id.tv_send_code).performClick();
        // Sending the code must reach the server before smsCode can read the code it stored for
        // this phone.
        settle();
        ((EditText) phone.findViewById(R.id.et_code)).setText(smsCode(NEW_PHONE));
        phone.findViewById(R.id.tv_submit).performClick();
        settle();

        Activity psw = follow(phone);
        ((EditText) psw.findViewById(R.id.edit_psw_set)).setText("abc12345");
        ((EditText) psw.findViewById(R.id.edit_psw_confirm)).setText("abc12345");
        ((EditText) psw.findViewById(R.id.edit_nickname)).setText("小新");
        psw.findViewById(R.id.button_submit).performClick();
        settle();
        // Advances the main looper's clock by one second, so work that the password page posted
        // with a delay runs before the next activity is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity success = follow(psw);
        assertTrue(success instanceof RegisterSuccessActivity);
        assertTrue(psw.isFinishing());
        // A token now exists, showing that the new user is signed in. The store also keeps the
        // password exactly as typed.
        assertFalse(token().isEmpty());
        assertEquals("abc12345", server.store().user(NEW_PHONE).get("password").getAsString());
        success.findViewById(R.id.text_confirm).performClick();
        back(psw, phone);
        // Confirming on the success page and going back from the password page leaves both the
        // success page and the phone page finishing.
        assertTrue(success.isFinishing() && phone.isFinishing());
        main.findViewById(R.id.rb_cart).performClick();
        // The cart tab now opens directly, with no dialog, because the user has a token.
        assertEquals("tab_cart", main.getTabHost().getCurrentTabTag());

        // Home's "更多" lists the business menus; 终端列表 needs the terminal partnership.
        HomeMenuListActivity menus = launch(HomeMenuListActivity.class);
        // Row 0 of the business menus leads to the terminal partnership application. Its pay page
        // shows the ¥398.00 fee.
        tallRow(menus.findViewById(R.id.rv_business), 0).performClick();
        Activity apply = follow(menus);
        apply.findViewById(R.id.tv_apply).performClick();
        settle();
        Activity pay = follow(apply);
        assertTrue(screen(pay).contains("¥398.00"));
        // The Alipay answer is set before the pay mode is chosen, so that this payment is answered
        // with "9000".
        AlipayAnswer.set("9000");
        pay.findViewById(R.id.text_action).performClick();
        settle();
        tallRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_pay_mode), 0).performClick();
        // Paying starts the next activity. PayArea.paid then marks the newest order paid in the
        // store before the result page is followed, so the result page sees a paid order.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayArea.paid(server.store(), lastOrderNo());

        Activity result = follow(pay);
        assertTrue(screen(result).contains("恭喜您成为闪电宝合伙人"));
        result.findViewById(R.id.text_address).performClick();
        Activity region = follow(result);
        // Each of the three levels takes the first row and waits for the next list to load. The
        // choice ends at the area whose id, 440106, is checked below.
        for (int level = 0; level < 3; level++) {
            tallRow(region.findViewById(R.id.recyclerView), 0).performClick();
            settle();
        }
        back(region, result);
        ((EditText) result.findViewById(R.id.edit_address)).setText("天河路1号");
        result.findViewById(R.id.text_submit).performClick();
        settle();
        // As in registration, the submit's delayed work needs the clock moved on one second before
        // the profile and the agent state are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JsonObject profile = server.store().user(NEW_PHONE).getAsJsonObject("profile");
        assertEquals("440106", profile.get("areaId").getAsString());
        assertEquals("天河路1号", profile.get("address").getAsString());
        assertTrue(AgentNavigator.isZhongduanAgent(result));
        assertTrue(result.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndRightOneBindsRegisteredPhone() {
        weixinSignedIn();
        Activity phone = launch(CompleteInfoPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText(MEMBER);
        phone.findViewById(R.id.tv_send_code).performClick();
        settle();
        String code = smsCode(MEMBER);
        ((EditText) phone.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phone).getNextStartedActivity());
        // The refused code starts no activity and leaves the member without a weixin entry in the
        // store.
        assertFalse(server.store().user(MEMBER).has("weixin"));

        // The phone is registered: the right code binds this WeChat user to it.
        ((EditText) phone.findViewById(R.id.et_code)).setText(code);
        phone.findViewById(R.id.tv_submit).performClick();
        settle();
        // The unionId is "union7001", the same one weixinSignedIn saved, so the existing member is
        // now bound to that WeChat user.
        assertEquals("union7001", server.store().user(MEMBER).getAsJsonObject("weixin").get("unionId").getAsString());
        // then asks WeChat to sign in again, now with the phone's account
        assertEquals("com.tencent.mm", shadowOf(phone).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void unpaidFeeMakesNoPartner() {
        login(Robolectric.setupActivity(Activity.class), MEMBER, MEMBER_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyTypeActivity.class);
        // Opens the application page directly with agentType 1 and the member's phone, instead of
        // going through the home menus.
        Activity apply = launch(ApplyTypeActivity.class, intent.putExtra("agentType", 1).putExtra("phone", MEMBER));
        apply.findViewById(R.id.tv_apply).performClick();
        settle();
        Activity pay = follow(apply);
        pay.findViewById(R.id.text_action).performClick();
        settle();
        tallRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_pay_mode), 0).performClick();
        // Pay mode 0 is answered by AlipayAnswer's current value, and the test waits for the
        // failure toast that this answer produces.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat Pay: no WeChat here, so no result comes back either.
        pay.findViewById(R.id.text_action).performClick();
        settle();
        tallRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_pay_mode), 1).performClick();
        settle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        // After both tries the store holds one pay order, unpaid. The member's zhongduanState
        // stays -1, so no partnership was granted.
        assertEquals(1, server.store().list("payOrders").size());
        assertFalse(PayArea.order(server.store(), lastOrderNo()).get("paid").getAsBoolean());
        assertEquals(-1, server.store().user(MEMBER).getAsJsonObject("agent").get("zhongduanState").getAsInt());
    }

    @Test
    public void loanTraineeJoinsFreeWithoutPaying() {
        login(Robolectric.setupActivity(Activity.class), MEMBER, MEMBER_PASSWORD);
        HomeMenuListActivity menus = launch(HomeMenuListActivity.class);
        // Row 2 of the business menus opens the type page. Its first type is hidden, and the loan
        // training apply button leads to a pay page that reads 免费.
        tallRow(menus.findViewById(R.id.rv_business), 2).performClick();
        Activity type = follow(menus);
        assertEquals(View.GONE, type.findViewById(R.id.layout_type_one).getVisibility());
        type.findViewById(R.id.loan_training_apply).performClick();
        Activity pay = follow(type);
        assertTrue(screen(pay).contains("免费"));
        pay.findViewById(R.id.text_action).performClick();
        // The free fee needs no pay mode. The action goes straight to the result page, and no pay
        // order is ever created.
        settle();

        Activity result = follow(pay);
        assertTrue(screen(result).contains("恭喜您成为卡贷超市实习生"));
        result.findViewById(R.id.text_login).performClick();
        settle();
        assertTrue(AgentNavigator.isDaikuanAgent(result));
        assertEquals(0, server.store().list("payOrders").size());
    }

    @Test
    public void campaignPageAppliesThroughBridgeAndClaimsReward() throws Exception {
        login(Robolectric.setupActivity(Activity.class), MEMBER, MEMBER_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebActivity.class)
                .putExtra("title", "活动").putExtra("url", "http://api.shop.example/polystone/h5/activity/rule");
        X5WebActivity web = launch(X5WebActivity.class, intent);
        // The page's script reaches the app through the AndroidFun object. ShadowWebView returns
        // the object the activity registered, so callPage can invoke its methods as the page
        // would.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview_content)).getJavascriptInterface("AndroidFun");

        callPage(bridge, "activity_openReward");
        Activity rewards = follow(web);
        assertTrue(screen(rewards).contains("成为示例付合伙人可领取"));
        tallRow(rewards.findViewById(R.id.acti_reward_list), 1).performClick();
        // Row 1 of the reward list opens the registration description while the member is not yet
        // a partner. After paying, the same row claims the reward instead.
        assertTrue(follow(rewards) instanceof ActiRegisterDescActivity);

        callPage(bridge, "activity_immediateapply");
        settle();
        Activity pay = follow(web);
        assertTrue(pay instanceof ActiRegisterPayActivity);
        pay.findViewById(R.id.id_acti_register_pay_button).performClick();
        settle();
        tallRow(ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_pay_mode_list), 1).performClick();
        settle();
        // The payer pays in WeChat: WeChat Pay tells the server, and WXPayEntryActivity the app.
        PayArea.paid(server.store(), lastOrderNo());
        LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", 0));
        settle();

        Activity result = follow(pay);
        result.findViewById(R.id.acti_register_pay_result_submit).performClick();
        // The dialog's negative button is pressed here; after it and the settle, the member is
        // checked as a terminal agent.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_negative).performClick();
        settle();
        assertTrue(AgentNavigator.isZhongduanAgent(result));

        callPage(bridge, "activity_openReward");
        Activity claim = follow(web);
        tallRow(claim.findViewById(R.id.acti_reward_list), 1).performClick();
        settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // One claim leaves one entry in claimedRewards, and the reward's row then reads 已领取.
        assertEquals(1, server.store().user(MEMBER).getAsJsonArray("claimedRewards").size());
        assertTrue(screen(claim).contains("已领取"));
    }

    /** Calls a method of the page's AndroidFun object, as the page's script does. */
    static void callPage(Object bridge, String method) throws Exception {
        // getDeclaredMethod with no parameter types finds only no-argument methods declared on the
        // bridge's own class. setAccessible lets a non-public one be invoked.
        java.lang.reflect.Method call = bridge.getClass().getDeclaredMethod(method);
        call.setAccessible(true);
        call.invoke(bridge);
    }

    /** A WeChat sign-in that found no account: the WeChat user is saved, with no token. */
    static void weixinSignedIn() {
        // The saved JSON holds only the WeChat user's fields, with unionId union7001, and no
        // token. The binding test later expects this unionId in the store.
        PrefsHelper.putPref(RuntimeEnvironment.getApplication(), "user_weixin_json",
                "{\"nickName\":\"微信新用户\",\"photo\":\"\",\"recommendPhone\":\"\",\"unionId\":\"union7001\"}");
    }

    /** The SMS the server sent to the phone. */
    String smsCode(String phone) {
        synchronized (server.store()) {
            // Reads the code stored under the phone followed by ":0". The lookup gives null, and
            // getAsString then throws, if no code was sent for that phone.
            return server.store().map("smsCodes").get(phone + ":0").getAsString();
        }
    }

    String lastOrderNo() {
        synchronized (server.store()) {
            int size = server.store().list("payOrders").size();
            // Takes the last order in payOrders, which is the newest one. With no orders, get(size
            // - 1) is get(-1) and throws.
            return server.store().list("payOrders").get(size - 1).getAsJsonObject().get("orderNo").getAsString();
        }
    }
}
