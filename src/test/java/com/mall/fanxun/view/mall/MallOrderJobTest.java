package com.mall.fanxun.view.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallCart;
import com.mall.fanxun.entity.MallCartGoods;
import com.mall.fanxun.view.mall.order.MallOrderActivity;
import com.mall.fanxun.view.mine.withdraw.CheckTradePswActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MallOrderJobTest extends AppTestBase {

    private static final String BUYER = "13700137000";

    @Test
    public void probe() {
        login(Robolectric.setupActivity(Activity.class), BUYER, "buy12345");
        JsonObject user;
        synchronized (server.store()) {
            user = server.store().user(BUYER);
        }
        MallCart cart = new MallCart();
        cart.setStoreName("泛讯自营");
        cart.setGoodsList(new ArrayList<>(Arrays.asList(new Gson().fromJson(user.get("cart"), MallCartGoods[].class))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSettleActivity.class);
        intent.putExtra("mallCartList", (Serializable) new ArrayList<>(Arrays.asList(cart)));
        MallSettleActivity settle = launch(MallSettleActivity.class, intent);
        System.out.println("SETTLE " + texts(settle.getWindow().getDecorView()));
        settle.findViewById(R.id.pay).performClick();
        settle();
        Activity payModes = follow(settle);
        System.out.println("PAY " + texts(payModes.getWindow().getDecorView()));
        payModes.findViewById(R.id.mall_pay_mode_list_confirm_pay).performClick();
        settle();
        Activity psw = follow(payModes);
        ((EditText) psw.findViewById(R.id.pswInput)).setText("123456");
        psw.findViewById(R.id.confirmButton).performClick();
        shadowOf(payModes).receiveResult(new Intent(payModes, CheckTradePswActivity.class), Activity.RESULT_OK, shadowOf(psw).getResultIntent());
        settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Activity result = follow(payModes);
        System.out.println("RESULT " + texts(result.getWindow().getDecorView()));
        result.findViewById(R.id.mall_pay_result_check_order).performClick();
        Activity orders = follow(result);
        settle();
        System.out.println("ORDERS " + texts(orders.getWindow().getDecorView()));
        System.out.println("USER " + user);
    }
}
