/*
 * Drives an agent's terminal business under Robolectric: buying terminals, paying for the order,
 * transferring terminals to a partner, and what a user who is not a terminal partner is sent to.
 * `menuList` signs in and reaches 应用管理 through the home tab, while `businessHome` builds the
 * business home directly. The screens are driven with `tap`, `follow` and `rows`, and results
 * handed back through the start-for-result queue are delivered by hand with `returnResult` or
 * `receiveResult`. `giveBalance` sets the user's balance and trade password in the server store
 * before a purchase. Each test checks both the screens and the server's stored orders, balance and
 * terminal owners.
 */
package com.mall.fanxun.view.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.home.HomeActivity;
import com.mall.fanxun.view.login.ApplyTypeActivity;
import com.mall.fanxun.view.login.LoginActivity;

/**
 * The agent's terminal business. The business home (BusinessActivity) is a tab page that no tab
 * host of this version holds, so the terminal screens are reached the way the code reaches them:
 * the home tab's menus (更多 → 应用管理 → 终端申领/终端列表); the business home is opened directly.
 */
public class BusinessJobTest extends AppTestBase {

    /** Logs in and opens 应用管理 from the home tab's 更多 entry. */
    private Activity menuList(String phone, String password) {
        // Sign-in comes first; MainTab and its home tab are then launched, with the home tab
        // getting MainTab's tab intent.
        login(launch(LoginActivity.class), phone, password);
        Activity main = launch(MainTabActivity.class);
        Activity home = launch(HomeActivity.class, tabIntent((MainTabActivity) main));
        // Row 0 of the home menu is the 更多 entry; `follow` returns the screen it starts.
        tap(home.findViewById(R.id.rv_home_menu), 0);
        return follow(home);
    }

    /** Taps the row at the adapter position, scrolling it into view first. */
    private static void tap(RecyclerView list, int position) {
        // Rows outside the laid-out range have no view holder, so the row is scrolled to and the
        // layout run before it is clicked.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the click's requests and starts complete before the caller checks anything.
        settle();
    }

    /** The texts of every row of the list, each row scrolled into view in turn. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every turn, so a list without one yields an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Each row is scrolled to and laid out in turn, since only rows on screen have a view
            // holder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A position that still has no holder after scrolling is skipped rather than failing.
            if (row != null) {
                out.addAll(texts(row.itemView));
            }
        }
        return out;
    }

    private static View inDialog(int id) {
        // Looks the view up in the latest dialog, which the previous tap must have shown.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Follows a startActivityForResult of from and hands the started screen's result back. */
    private static void returnResult(Activity from, Activity started) {
        // The started screen's result is not delivered by Robolectric on its own; it is handed
        // back to `from` against the intent `from` started with.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        // Lets `from` act on the result before the caller goes on.
        settle();
    }

    private void giveBalance(double balance, String tradePwd) {
        // Locked because the server reads the store while answering the app.
        synchronized (server.store()) {
            server.store().user(PHONE).addProperty("balance", balance);
            server.store().user(PHONE).addProperty("tradePwd", tradePwd);
        }
    }

    /** Buys terminals in TerminalApply: 2 in the buy dialog, an address, then the cashier. */
    private Activity order(Activity apply) {
        tap(apply.findViewById(R.id.tv_apply));
        // The buy dialog's plus button raises the count to 2 before buying.
        tap(inDialog(R.id.tv_add));
        tap(inDialog(R.id.tv_buy));
        Activity buy = follow(apply);
        AddrResult address = new AddrResult();
        address.setProvinceId("44");
        address.setProvinceName("广东省");
        address.setCityId("4403");
        address.setCityName("深圳市");
        address.setCountyId("440305");
        address.setCountyName("南山区");
        // The address field starts the region picker for a result; the next statement answers it
        // by hand with a fixed region.
        tap(buy.findViewById(R.id.tv_address));
        // the region picker (another area's screen) hands back the region as it does
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("addrResult", address));
        ((EditText) buy.findViewById(R.id.et_address)).setText("科技路1号");
        // Submitting the order opens the cashier, which `follow` returns.
        tap(buy.findViewById(R.id.tv_submit));
        return follow(buy);
    }

    /** Pays in the cashier with the (selected) balance, typing the trade password. */
    private static void payByBalance(Activity cashier, String tradePwd) {
        // Tapping pay with the balance method selected opens the trade-password screen.
        tap(cashier.findViewById(R.id.pay_view));
        Activity check = follow(cashier);
        ((EditText) check.findViewById(R.id.pswInput)).setText(tradePwd);
        tap(check.findViewById(R.id.confirmButton));
        // The password screen's result is handed back to the cashier, which then pays or shows the
        // refusal.
        returnResult(cashier, check);
    }

    @Test
    public void buyTerminalsFromTheMenuThenTheOrderAndTerminalsShow() {
        giveBalance(1000, "123456");
        Activity menus = menuList(PHONE, PASSWORD);
        // Row 5 of 应用管理 is 终端申领, the terminal purchase screen.
        tap(menus.findViewById(R.id.rv_business), 5);
        Activity apply = follow(menus);
        assertTrue(screen(apply).contains("未激活2台闪电宝"));

        Activity cashier = order(apply);
        assertTrue(screen(cashier).contains("可用余额1000.00元"));
        payByBalance(cashier, "123456");
        Activity result = follow(cashier);
        // A paid order closes the cashier and opens the payment result.
        assertTrue(cashier.isFinishing());
        synchronized (server.store()) {
            // Two terminals cost ¥396.00 (¥198 each), so 1000 − 396 leaves 604 in the balance.
            assertEquals(604.0, server.store().user(PHONE).get("balance").getAsDouble(), 0.001);
            String orderNo = server.store().list("sdbOrders").get(0).getAsJsonObject().get("orderNo").getAsString();
            assertTrue(screen(result).containsAll(Arrays.asList("支付结果", orderNo)));
        }

        // The more link on the purchase screen lists the orders, where the new one must show its
        // count, price, method and state.
        tap(apply.findViewById(R.id.tv_more));
        List<String> orders = screen(follow(apply));
        assertTrue(orders.toString(), orders.contains("数量：x2") && orders.contains("¥396.00")
                && orders.contains("支付方式：余额") && orders.contains("已受理"));

        // Row 0 of 应用管理 is 终端列表, which must now list five numbered terminals.
        tap(menus.findViewById(R.id.rv_business), 0);
        List<String> terminals = rows(follow(menus).findViewById(R.id.recyclerView));
        assertEquals(terminals.toString(), 5, terminals.stream().filter(t -> t.startsWith("终端编号：")).count());
    }

    @Test
    public void refusedPaymentsLeaveTheOrderUnpaid() {
        giveBalance(1000, "123456");
        Activity menus = menuList(PHONE, PASSWORD);
        tap(menus.findViewById(R.id.rv_business), 5);
        Activity cashier = order(follow(menus));

        // A wrong trade password is refused first.
        payByBalance(cashier, "654321");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // Then a balance of 100 is less than the order's 396 and is refused.
        giveBalance(100, "123456");
        payByBalance(cashier, "123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Row 1 of the cashier's methods is another payment way, which must fail too.
        tap(cashier.findViewById(R.id.recycler_view), 1);
        tap(cashier.findViewById(R.id.pay_view));
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // After three refusals the cashier stays open, the balance stays at 100 and no order is
        // marked paid.
        assertFalse(cashier.isFinishing());
        synchronized (server.store()) {
            assertEquals(100.0, server.store().user(PHONE).get("balance").getAsDouble(), 0.001);
            for (JsonElement order : server.store().list("sdbOrders")) {
                assertFalse(order.getAsJsonObject().get("paid").getAsBoolean());
            }
        }
    }

    /** Opens the business home (nothing in this version starts it: see the class comment). */
    private static ActivityController<BusinessActivity> businessHome() {
        // `setup` runs the whole create-start-resume sequence; `settle` lets its requests load the
        // counts.
        ActivityController<BusinessActivity> home = Robolectric.buildActivity(BusinessActivity.class).setup();
        settle();
        return home;
    }

    /** From the business home: 终端划拨 → 划拨伙伴 → the terminal number list. */
    private static Activity transferTo(Activity home) {
        // Opens the screen listing partners who can receive terminals.
        tap(home.findViewById(R.id.transferLayout));
        Activity agents = follow(home);
        List<String> members = rows(agents.findViewById(R.id.transfer_list));
        assertTrue(members.toString(), members.containsAll(Arrays.asList("划拨伙伴", "总终端(台)：1", "总监甲")));
        // Picks the partner row and confirms, which opens that partner's list of transferable
        // terminal numbers.
        tap(agents.findViewById(R.id.transfer_list), 1);
        tap(agents.findViewById(R.id.confirm_button));
        return follow(agents);
    }

    @Test
    public void transferTerminalsToAPartnerChangesBothLists() {
        login(launch(LoginActivity.class), PHONE, PASSWORD);
        ActivityController<BusinessActivity> controller = businessHome();
        Activity home = controller.get();
        // The seeded user starts with three terminals, one partner terminal and the merchant
        // counts shown here.
        assertTrue(screen(home).containsAll(Arrays.asList("共3台终端", "共1台终端(激活:1台)", "共2个商户", "共1个商户", "未申请")));

        Activity numbers = transferTo(home);
        RecyclerView list = numbers.findViewById(R.id.rcv_terminals);
        assertEquals(Arrays.asList("SDB2024000002", "SDB2024000003"), rows(list));
        // Selects the two listed terminals before transferring.
        tap(list, 1);
        tap(list, 2);
        tap(numbers.findViewById(R.id.tv_do_transfer));
        tap(inDialog(R.id.tv_confirm));
        List<String> result = screen(follow(numbers));
        assertTrue(result.toString(), result.contains("划拨伙伴") && result.contains("SDB2024000002\nSDB2024000003"));
        // A successful transfer closes the number list and opens a result screen naming the
        // partner and both numbers.
        assertTrue(numbers.isFinishing());

        // Pausing and resuming the business home makes it reload; three terminals less the two
        // transferred leave one.
        controller.pause().resume();
        settle();
        assertTrue(screen(home).contains("共1台终端"));
        Activity after = transferTo(home);
        // With nothing left to transfer, the terminal list is hidden.
        assertEquals(View.GONE, after.findViewById(R.id.rcv_terminals).getVisibility());
    }

    @Test
    public void aTransferOfATerminalActivatedMeanwhileFailsAndChangesNothing() {
        login(launch(LoginActivity.class), PHONE, PASSWORD);
        Activity numbers = transferTo(businessHome().get());
        tap(numbers.findViewById(R.id.rcv_terminals), 1);
        // Marks terminal 002 activated in the store after it was selected but before the transfer
        // is sent.
        synchronized (server.store()) {
            for (JsonElement terminal : server.store().list("sdbTerminals")) {
                if ("SDB2024000002".equals(terminal.getAsJsonObject().get("terminalNo").getAsString())) {
                    terminal.getAsJsonObject().addProperty("activationState", 1);
                }
            }
        }
        tap(numbers.findViewById(R.id.tv_do_transfer));
        tap(inDialog(R.id.tv_confirm));

        // The whole transfer is refused with a toast naming the activated terminal.
        assertEquals("终端SDB2024000002已激活，不可划拨", ShadowToast.getTextOfLatestToast());
        // The screen stays open with no result screen started and the transfer bar still shown.
        assertFalse(numbers.isFinishing());
        assertEquals(null, shadowOf(numbers).getNextStartedActivity());
        assertEquals(View.VISIBLE, numbers.findViewById(R.id.lly_transfer).getVisibility());
        synchronized (server.store()) {
            for (JsonElement terminal : server.store().list("sdbTerminals")) {
                JsonObject t = terminal.getAsJsonObject();
                // The pattern matches both 002 and 003, so neither terminal may have changed
                // owner.
                if (t.get("terminalNo").getAsString().matches("SDB202400000[23]")) {
                    assertEquals(PHONE, t.get("owner").getAsString());
                }
            }
        }
    }

    @Test
    public void aUserWhoIsNoTerminalPartnerIsSentToApplyFirst() {
        // This account is signed in instead of the usual `PHONE` one, and the test expects it to
        // have no terminal partner role.
        Activity menus = menuList("13900139000", "test5678");
        tap(menus.findViewById(R.id.rv_business), 5);
        // Tapping 终端申领 starts the apply-type screen with agent type 1 instead of the purchase
        // screen.
        Intent next = shadowOf(menus).getNextStartedActivity();
        assertEquals(ApplyTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("agentType", 0));

        Activity home = businessHome().get();
        // Its business home shows zero counts and 未申请.
        assertTrue(screen(home).containsAll(Arrays.asList("共0台终端", "共0台终端(激活:0台)", "共0个商户", "未申请")));
        tap(home.findViewById(R.id.fposDescLayout));
        // The payment-business entry only shows a dialog asking to apply and starts no screen.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请支付业务合伙人"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        tap(home.findViewById(R.id.terminalApplyLayout));
        assertEquals(ApplyTypeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The layout for what the user can give away stays hidden for this user.
        assertEquals(View.GONE, home.findViewById(R.id.fposCanGiveLayout).getVisibility());
    }
}
