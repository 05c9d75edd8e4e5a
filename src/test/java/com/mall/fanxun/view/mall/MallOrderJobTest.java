/*
 * Checks out the buyer's cart, pays by balance and handles after-sales, with every step driven
 * through the app's screens. The tests then check the pages' texts and toasts and the buyer's
 * record in the stub server's store, reading it while holding the store's lock. settleCart() and
 * openSettle() reach the cashier through MainTab's cart tab using an AppTask. payWith() then pays
 * by balance with a given trade password and returns whatever activity comes next. The buyer is
 * signed in again before each test.
 */
package com.mall.fanxun.view.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTask;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.mall.order.MallOrderActivity;
import com.mall.fanxun.view.mine.BalanceInfoListActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Check-out from MainTab's cart tab, payment by balance and the orders' after-sale, as the buyer of
 * data-order.json (balance 500, trade password 123456, a cart line of 2 × goods 801 at 59.00).
 */
@Config(qualifiers = "w400dp-h2000dp")
public class MallOrderJobTest extends AppTestBase {

    /**
     * The buyer whose record in the store the tests read and change through buyer(), newestOrder()
     * and order().
     */
    private static final String BUYER = "13700137000";

    private final AppTask task = new AppTask();

    @Before
    public void signIn() {
        // Signs the buyer in before each test, from a plain activity, so every flow starts with a
        // token.
        login(Robolectric.setupActivity(Activity.class), BUYER, "buy12345");
    }

    @Test
    public void cartToPaidOrderByBalance() {
        // Two items at 59.00 make 118.00. Paid from the balance of 500, this leaves 382.0, and
        // both figures are checked below.
        Activity result = payWith(settleCart(), "123456");
        assertEquals(MallPayResultActivity.class, result.getClass());
        result.findViewById(R.id.mall_pay_result_check_order).performClick();
        List<String> shown = screen(follow(result));
        assertTrue(shown.toString(), shown.contains("等待商家发货"));
        assertTrue(shown.toString(), shown.contains("共2件商品  实付：¥118.00 (配送费¥0.00)"));
        synchronized (server.store()) {
            // The payment takes the balance to 382.0 and empties the cart in the store.
            assertEquals(382.0, buyer().get("balance").getAsDouble(), 0.001);
            assertEquals(0, buyer().getAsJsonArray("cart").size());
        }
        // The balance history shows the payment as -118.00.
        shown = screen(launch(BalanceInfoListActivity.class));
        assertTrue(shown.toString(), shown.contains("-118.00"));
    }

    @Test
    public void wrongTradePasswordPaysNothing() {
        Activity payModes = settleCart();
        // The result is ignored because a refused password starts no next activity, and payWith
        // then returns null.
        payWith(payModes, "654321");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // The newest order keeps status 0 and the balance stays at the seeded 500, so the
            // refused password changed neither the order nor the account.
            assertEquals(0, newestOrder().get("orderStatus").getAsInt());
            assertEquals(500.0, buyer().get("balance").getAsDouble(), 0.001);
        }
    }

    /** The balance shown when the cashier opened was enough; the server checks it again. */
    @Test
    public void shortBalancePaysNothing() {
        Activity payModes = settleCart();
        synchronized (server.store()) {
            // The balance is lowered after the cashier has opened, so only the server's own check
            // can refuse the payment.
            buyer().addProperty("balance", 100.0);
        }
        payWith(payModes, "123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(0, newestOrder().get("orderStatus").getAsInt());
            // The refused payment leaves the lowered balance of 100.0 and the order's status at 0.
            assertEquals(100.0, buyer().get("balance").getAsDouble(), 0.001);
        }
    }

    @Test
    public void leavingTheCashierThenCancellingTheOrder() {
        Activity payModes = settleCart();
        payModes.findViewById(R.id.mall_pay_mode_list_cancel_pay).performClick();
        // Confirming the leave dialog opens the order list, where the new order is waiting for
        // payment in row 1.
        confirmDialog();
        Activity orders = follow(payModes);
        assertTrue(screen(orders).contains("等待支付"));
        row(orders, R.id.mall_order_list, 1).findViewById(R.id.itemorder_button_cancel).performClick();
        confirmDialog();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // The 全部 tab is opened to find the cancelled order again, and its row now reads 已取消.
        orders.findViewById(R.id.mall_order_tab_all).performClick();
        settle();
        assertTrue(texts(row(orders, R.id.mall_order_list, 1)).contains("已取消"));
        synchronized (server.store()) {
            // The cancel is recorded in the store, where the newest order's status reads 40.
            assertEquals(40, newestOrder().get("orderStatus").getAsInt());
        }
    }

    @Test
    public void afterSaleRequestForAShippedOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderActivity.class);
        // The order list is opened on its own with canClickBack set, instead of through the tabs.
        intent.putExtra("canClickBack", true);
        Activity orders = launch(MallOrderActivity.class, intent);
        View shipped = row(orders, R.id.mall_order_list, 1);
        assertTrue(texts(shipped).contains("配送中"));
        View completed = row(orders, R.id.mall_order_list, 2);
        assertTrue(texts(completed).contains("交易完成"));
        // Row 1 is the order being delivered, and its second service button starts the request.
        // Row 2, a completed order, shows the first service button.
        assertEquals(View.VISIBLE, completed.findViewById(R.id.itemorder_button_serve).getVisibility());
        shipped.findViewById(R.id.itemorder_button_serve2).performClick();
        Activity choose = follow(orders);
        // The first item to return is chosen, and the apply page shows ¥99.00 as the amount to
        // give back.
        row(choose, R.id.recycler_view, 0).performClick();
        choose.findViewById(R.id.mall_order_serve_choose_commit).performClick();
        Activity apply = follow(choose);
        assertTrue(screen(apply).contains("¥99.00"));
        ((EditText) apply.findViewById(R.id.mall_order_serve_apply_reason_edit)).setText("左耳没有声音");
        apply.findViewById(R.id.mall_order_serve_apply_commit).performClick();
        settle();
        Activity list = follow(apply);
        assertEquals(List.of("返回"), texts(list.findViewById(R.id.layout_back)));
        assertTrue(texts(row(list, R.id.recyclerView, 1)).contains("审核中"));
        synchronized (server.store()) {
            JsonObject afterSale = buyer().getAsJsonArray("afterSales").get(0).getAsJsonObject();
            assertEquals(99.0, afterSale.get("backMoney").getAsDouble(), 0.001);
            // The request stores backMoney 99.0, and MO900301's aferSaleStatus reads 1. After the
            // cancel below, that status reads 0 again.
            assertEquals(1, order("MO900301").get("aferSaleStatus").getAsInt());
        }
        row(list, R.id.recyclerView, 1).findViewById(R.id.item_after_sale_order).performClick();
        Activity detail = follow(list);
        detail.findViewById(R.id.mall_order_serve_detail_cancel_text).performClick();
        confirmDialog();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(0, order("MO900301").get("aferSaleStatus").getAsInt());
        }
    }

    /** With no address the check-out asks for one; the first address becomes the default. */
    @Test
    public void firstAddressAddedAtCheckOut() {
        synchronized (server.store()) {
            // Emptying the buyer's addresses makes the settle page ask for one with a dialog,
            // which confirmDialog accepts.
            buyer().add("addresses", new JsonArray());
        }
        Activity settle = openSettle();
        confirmDialog();
        Activity add = follow(settle);
        ((EditText) add.findViewById(R.id.consignee_name)).setText("李四");
        ((EditText) add.findViewById(R.id.consignee_phone)).setText("13900001111");
        ((EditText) add.findViewById(R.id.detailed_address)).setText("天山路2号");
        add.findViewById(R.id.layout_region).performClick();
        Activity areas = follow(add);
        for (int level = 0; level < 3; level++) {
            // the last province (Xinjiang), then its city and county
            RecyclerView list = areas.findViewById(R.id.addrList);
            // The last row is taken at each level. The list is looked up again on every pass
            // because each level loads new rows into it.
            row(areas, R.id.addrList, list.getAdapter().getItemCount() - 1).performClick();
            settle();
        }
        back(areas, add);
        add.findViewById(R.id.btn_save).performClick();
        settle();
        back(add, settle);
        // The settle page now shows the new address, made from the region's three levels followed
        // by the typed street.
        assertTrue(texts(settle.findViewById(R.id.ll_vocational)).contains("新疆维吾尔自治区乌鲁木齐市天山区天山路2号"));
        synchronized (server.store()) {
            // Being the first address, it is stored with isDefault 1.
            assertEquals(1, buyer().getAsJsonArray("addresses").get(0).getAsJsonObject().get("isDefault").getAsInt());
        }
    }

    /** Settles the buyer's cart and submits the order; the cashier it opens. */
    private Activity settleCart() {
        Activity settle = openSettle();
        // The seeded default address must be shown before the order is submitted. The activity
        // that submitting starts is the cashier.
        assertTrue(texts(settle.findViewById(R.id.ll_vocational)).contains("广东省广州市天河区体育西路1号"));
        settle.findViewById(R.id.pay).performClick();
        settle();
        return follow(settle);
    }

    /** MainTab's cart tab: the buyer's goods all chosen and settled. */
    private Activity openSettle() {
        // The launch goes through the AppTask, and task.tab then gives the activity inside the
        // cart tab, where every item is chosen and settled.
        TabActivity main = (TabActivity) task.launch(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        main.findViewById(R.id.rb_cart).performClick();
        Activity cart = task.tab(main);
        cart.findViewById(R.id.select_all_layout).performClick();
        cart.findViewById(R.id.cart_action_text).performClick();
        // Clock steps are run until MallSettleActivity is the top activity.
        return task.runUntilTop(MallSettleActivity.class);
    }

    /** Confirms balance (the cashier's first way) with the password; what the cashier started. */
    private Activity payWith(Activity payModes, String password) {
        // Confirming uses the cashier's first pay mode, which is balance. It opens the password
        // page, and going back from it returns to the cashier.
        payModes.findViewById(R.id.mall_pay_mode_list_confirm_pay).performClick();
        settle();
        Activity check = follow(payModes);
        ((EditText) check.findViewById(R.id.pswInput)).setText(password);
        check.findViewById(R.id.confirmButton).performClick();
        back(check, payModes);
        // peekNextStartedActivity leaves the intent in place, so follow can still take it. With
        // nothing started, payWith returns null.
        Intent next = shadowOf(payModes).peekNextStartedActivity();
        return next == null ? null : follow(payModes);
    }

    private JsonObject buyer() {
        return server.store().user(BUYER);
    }

    private JsonObject newestOrder() {
        JsonArray orders = buyer().getAsJsonArray("orders");
        // The last entry in the buyer's orders is the newest. With no orders, get(-1) throws.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private JsonObject order(String orderNo) {
        // Searches the buyer's orders by number. A number that is not found fails the test with an
        // AssertionError naming that number.
        for (int i = 0; i < buyer().getAsJsonArray("orders").size(); i++) {
            JsonObject order = buyer().getAsJsonArray("orders").get(i).getAsJsonObject();
            if (orderNo.equals(order.get("orderNo").getAsString())) {
                return order;
            }
        }
        throw new AssertionError(orderNo);
    }
}
