package com.mall.fanxun.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AlipayAnswer;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.MainTabActivity;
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

    static final String NEW_PHONE = "13700137000";

    @org.junit.Before
    public void logs() { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @After
    public void unpaid() {
        AlipayAnswer.set("6001");
    }

    @Test
    public void weixinUserRegistersAndPaysToBecomePartner() {
        weixinSignedIn();
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.rb_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        Activity phone = follow(main);
        ((EditText) phone.findViewById(R.id.et_phone)).setText(NEW_PHONE);
        phone.findViewById(R.id.tv_send_code).performClick();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity success = follow(psw);
        assertTrue(success instanceof RegisterSuccessActivity);
        assertTrue(psw.isFinishing());
        assertFalse(token().isEmpty());
        assertEquals("abc12345", server.store().user(NEW_PHONE).get("password").getAsString());
        success.findViewById(R.id.text_confirm).performClick();
        returnResult(psw, phone);
        assertTrue(success.isFinishing() && phone.isFinishing());
        main.findViewById(R.id.rb_cart).performClick();
        assertEquals("tab_cart", main.getTabHost().getCurrentTabTag());

        // Home's "更多" lists the business menus; 终端列表 needs the terminal partnership.
        HomeMenuListActivity menus = launch(HomeMenuListActivity.class);
        clickItem(menus.findViewById(R.id.rv_business), 0);
        Activity apply = follow(menus);
        apply.findViewById(R.id.tv_apply).performClick();
        settle();
        Activity pay = follow(apply);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("¥398.00"));
        AlipayAnswer.set("9000");
        pay.findViewById(R.id.text_action).performClick();
        settle();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_pay_mode), 0);
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayArea.paid(server.store(), lastOrderNo());

        Activity result = follow(pay);
        assertTrue(texts(result.getWindow().getDecorView()).contains("恭喜您成为闪电宝合伙人"));
        result.findViewById(R.id.text_address).performClick();
        Activity region = follow(result);
        for (int level = 0; level < 3; level++) {
            clickItem(region.findViewById(R.id.recyclerView), 0);
            settle();
        }
        returnResult(region, result);
        ((EditText) result.findViewById(R.id.edit_address)).setText("天河路1号");
        result.findViewById(R.id.text_submit).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JsonObject profile = server.store().user(NEW_PHONE).getAsJsonObject("profile");
        assertEquals("440106", profile.get("areaId").getAsString());
        assertEquals("天河路1号", profile.get("address").getAsString());
        assertTrue(AgentNavigator.isZhongduanAgent(result));
        assertTrue(result.isFinishing());
    }

    /** A WeChat sign-in that found no account: the WeChat user is saved, with no token. */
    static void weixinSignedIn() {
        PrefsHelper.putPref(RuntimeEnvironment.getApplication(), "user_weixin_json",
                "{\"nickName\":\"微信新用户\",\"photo\":\"\",\"recommendPhone\":\"\",\"unionId\":\"union7001\"}");
    }

    /** The SMS the server sent to the phone. */
    String smsCode(String phone) {
        synchronized (server.store()) {
            return server.store().map("smsCodes").get(phone + ":0").getAsString();
        }
    }

    String lastOrderNo() {
        synchronized (server.store()) {
            int size = server.store().list("payOrders").size();
            return server.store().list("payOrders").get(size - 1).getAsJsonObject().get("orderNo").getAsString();
        }
    }

    /** Gives the finished activity's result to the one that started it, as the system does. */
    static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Lays the list out and taps the row at position, as a finger would. */
    static void clickItem(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
