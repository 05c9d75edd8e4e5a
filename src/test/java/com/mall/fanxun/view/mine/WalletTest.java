/*
 * Drives the wallet screens end to end as the seeded member. Each test opens a tab, clicks through
 * the screens each click opens, and checks both what is shown and what the stub server's store
 * holds afterwards. Binding runs from the withdraw button through the bind form, the region picker
 * and the SMS code screen. Withdrawal runs through the amount, a confirmation dialog, the trade
 * password and the result. Some tests bind through the screens with bindCard and confirmBinding;
 * others put a finished card straight into the store with boundCard, so they start with a card
 * already bound.
 */
package com.mall.fanxun.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mall.fanxun.R;
import com.mall.fanxun.view.profit.ProfitActivity;

/** Balance, bank cards and withdrawals, from the profit tab. */
public class WalletTest extends MoneyTestBase {

    /** A card of the seeded 中国工商银行 that passes the check. */
    static final String CARD = "6222021000001234565";

    /** From the profit tab's withdraw button: binds the card the app asks for, returns to the tab. */
    Activity bindCard(ProfitActivity profit, String cardNo) {
        // With no card bound, the withdraw button only shows a toast and opens the bind form, so
        // this first click is how binding is reached.
        click(profit, R.id.withdraw_button_text);
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        Activity bind = follow(profit);
        // The holder's name comes filled in from the seeded member; only the ID number has to be
        // typed.
        assertEquals("测试合伙人", text(bind, R.id.et_name));
        type(bind, R.id.et_idcard_no, "440301199001011234");
        click(bind, R.id.et_region);
        Activity region = follow(bind);
        // The picker is left on its first row twice: the first tap picks a province, and the list
        // then shows that province's cities, whose first row is read before the second tap.
        String province = rowText(region, R.id.recyclerView, 0);
        clickRow(region, R.id.recyclerView, 0);
        String city = rowText(region, R.id.recyclerView, 0);
        clickRow(region, R.id.recyclerView, 0);
        back(region, bind);
        // The two names are joined by two spaces, so the label has to match that exact form.
        assertEquals(province + "  " + city, text(bind, R.id.tv_region));
        type(bind, R.id.et_card_no, cardNo);
        type(bind, R.id.et_phone, PHONE);
        // The form is returned filled but not submitted, so a caller can check the looked-up bank
        // name or submit a number the check refuses.
        return bind;
    }

    /** Submits the card and confirms it with the code the server sent; returns the finished code screen. */
    Activity confirmBinding(Activity bind) {
        click(bind, R.id.bt_submit);
        Activity sms = follow(bind);
        // The code is read from the server's store under this phone's binding key, as a member
        // would read it from the message.
        type(sms, R.id.edit_code, server.store().map("smsCodes").get(PHONE + ":2").getAsString());
        click(sms, R.id.button_submit);
        // The answer to the code arrives asynchronously. Waiting for the screen to close makes the
        // success toast and the stored card visible before the caller checks them.
        waitUntil(sms::isFinishing);
        return sms;
    }

    @Test
    public void bindACardThenWithdrawToItWithTheTradePassword() {
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        // The seeded balance, which the withdrawal below lowers.
        assertEquals("1000.00", text(profit, R.id.balance_text));
        Activity bind = bindCard(profit, CARD);
        assertEquals("中国工商银行", text(bind, R.id.tv_bankName));
        Activity sms = confirmBinding(bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        back(sms, bind);
        back(bind, profit);

        click(profit, R.id.withdraw_button_text);
        Activity confirm = follow(profit);
        assertEquals("¥1000.00", text(confirm, R.id.tv_balance_amount));
        // The label shows the last four digits of CARD, whose number ends in …4565.
        assertEquals("尾号4565", text(confirm, R.id.tv_card_id));
        type(confirm, R.id.et_amount_input, "100");
        click(confirm, R.id.tv_submit);
        // Submitting only raises a confirmation dialog; the password screen opens after it is
        // confirmed.
        confirmDialog();
        Activity password = follow(confirm);
        type(password, R.id.pswInput, "123456");
        click(password, R.id.confirmButton);
        back(password, confirm);
        Activity result = follow(confirm);
        assertEquals("¥100.00", text(result, R.id.money_text));
        assertEquals("中国工商银行(4565)", text(result, R.id.tv_bank));

        click(result, R.id.records_button);
        Activity records = follow(result);
        // the newest record first: card, time, amount, state
        List<String> shown = screen(records);
        int row = shown.indexOf("中国工商银行(4565)");
        assertEquals("[¥100.00, 提现中]", shown.subList(row + 2, row + 4).toString());
        // The new record must come before the seeded record to another card.
        assertTrue(row < shown.indexOf("中国建设银行(6545)"));
        backToTab();
        // The tab now shows 1000.00 − 100 = 900.00.
        assertEquals("900.00", text(profit, R.id.balance_text));
        assertEquals("200.00", text(profit, R.id.to_withdraw_text));
    }

    @Test
    public void aFurtherCardIsBoundInTheNameAndIdOfTheFirst() {
        confirmBinding(bindCard(tab(R.id.rb_profit, ProfitActivity.class), CARD));
        MineActivity mine = tab(R.id.rb_mine, MineActivity.class);
        click(mine, R.id.ll_mine_bank_card);
        Activity cards = follow(mine);
        click(cards, R.id.add_card_layout);
        Activity second = follow(cards);
        // A second card takes the ID of the first binding, and the field is locked so it cannot be
        // changed.
        assertEquals("440301199001011234", text(second, R.id.et_idcard_no));
        assertFalse(second.findViewById(R.id.et_idcard_no).isEnabled());
    }

    /** The seeded user's card of the 中国工商银行, as a binding leaves it. */
    void boundCard() {
        // The same record a finished binding leaves, put into the store directly so tests can
        // start with a bound card without going through the SMS flow.
        JsonObject card = new JsonObject();
        card.addProperty("owner", PHONE);
        card.addProperty("cardId", "6100");
        card.addProperty("cardNo", CARD);
        card.addProperty("bankName", "中国工商银行");
        card.addProperty("url", "");
        server.store().list("bankCards").add(card);
    }

    /** The withdrawal screen from the profit tab, with the amount typed and confirmed. */
    Activity withdraw(ProfitActivity profit, String amount) {
        click(profit, R.id.withdraw_button_text);
        Activity confirm = follow(profit);
        type(confirm, R.id.et_amount_input, amount);
        click(confirm, R.id.tv_submit);
        // Returns the confirmation screen with its dialog still open; call password next to
        // confirm it.
        return confirm;
    }

    /** The trade password typed on the screen the confirmation opens, and handed back to it. */
    void password(Activity confirm, String password) {
        // The dialog from the submit in withdraw has to be confirmed before the password screen
        // opens.
        confirmDialog();
        Activity check = follow(confirm);
        type(check, R.id.pswInput, password);
        click(check, R.id.confirmButton);
        back(check, confirm);
    }

    static String text(Dialog dialog, int id) {
        // Throws if the id is missing from the dialog or is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    double balance() {
        // Read from the server's store, not from the screen, so it shows what the server actually
        // booked.
        return server.store().user(PHONE).get("balance").getAsDouble();
    }

    @Test
    public void aWrongTradePasswordWithdrawsNothing() {
        boundCard();
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        Activity confirm = withdraw(profit, "100");
        // Differs from the password "123456" that the other tests withdraw with.
        password(confirm, "654321");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // No result screen is started after the refusal.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(1000.0, balance(), 0);
        // The store still holds only its two seeded withdrawals.
        assertEquals(2, server.store().list("withdrawals").size());
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() {
        boundCard();
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        // One cent over the 1000.00 balance; the app refuses it before any dialog appears.
        Activity confirm = withdraw(profit, "1000.01");
        assertEquals("提现金额不能超过余额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // a lone decimal point is no amount
        type(confirm, R.id.et_amount_input, ".");
        click(confirm, R.id.tv_submit);
        // Only the start of the message is checked, since the refusal of a lone point may word its
        // end differently.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现金额"));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // the balance spent elsewhere (a balance payment) after the screen showed it
        server.store().user(PHONE).addProperty("balance", 50.0);
        type(confirm, R.id.et_amount_input, "100");
        click(confirm, R.id.tv_submit);
        password(confirm, "123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The confirmation screen stays open after the refusal, so the amount can be changed.
        assertFalse(confirm.isFinishing());
        assertEquals(50.0, balance(), 0);
        assertEquals(2, server.store().list("withdrawals").size());
    }

    @Test
    public void aCardNumberThatFailsTheCheckIsNotBound() {
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        // Differs from CARD only in its last digit, and the app refuses it at submit without
        // starting the SMS screen.
        Activity bind = bindCard(profit, "6222021000001234566");
        click(bind, R.id.bt_submit);
        assertEquals("银行卡号错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        // a number of no supported bank passes the app's digit check, not the server's
        type(bind, R.id.et_card_no, "9999990000001234562");
        // No bank is looked up for this number, so the bank name stays empty.
        assertEquals("", text(bind, R.id.tv_bankName));
        click(bind, R.id.bt_submit);
        Activity sms = follow(bind);
        type(sms, R.id.edit_code, server.store().map("smsCodes").get(PHONE + ":2").getAsString());
        click(sms, R.id.button_submit);
        assertEquals("暂不支持该银行卡", ShadowToast.getTextOfLatestToast());
        // The code screen stays open and no card is stored.
        assertFalse(sms.isFinishing());
        assertEquals(0, server.store().list("bankCards").size());
    }

    @Test
    public void theTradePasswordIsSetBeforeTheFirstWithdrawal() {
        String phone = "13900139000";
        // A second member, signed in with its own password, who has no trade password yet.
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class, phone, "test5678");
        click(profit, R.id.withdraw_button_text);
        // Instead of the card check, the first withdraw shows an alert that no trade password is
        // set; confirming it opens the screen that sets one.
        assertEquals("您还未设置交易密码", text(ShadowDialog.getLatestDialog(), R.id.utils_alert_message));
        confirmDialog();
        Activity set = follow(profit);
        assertEquals(phone, text(set, R.id.et_phone));
        click(set, R.id.tv_send_code);
        // The code is stored under this member's phone with a different key suffix from the
        // binding code.
        type(set, R.id.et_code, server.store().map("smsCodes").get(phone + ":3").getAsString());
        type(set, R.id.et_new_psw, "246810");
        type(set, R.id.et_confirm_psw, "246810");
        click(set, R.id.tv_reset);
        Activity done = follow(set);
        assertEquals("请妥善保管好自己的交易密码", text(done, R.id.msg_text));
        // The store now holds the password typed twice above.
        assertEquals("246810", server.store().user(phone).get("tradePwd").getAsString());
        // the check passes now: this member has no balance to withdraw
        click(profit, R.id.withdraw_button_text);
        // The same button now passes the password check and fails on the empty balance instead.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnboundCardLeavesTheList() {
        boundCard();
        MineActivity mine = tab(R.id.rb_mine, MineActivity.class);
        click(mine, R.id.ll_mine_bank_card);
        Activity cards = follow(mine);
        assertTrue(screen(cards).contains("尾号4565"));
        click(cards, R.id.undebind_layout);
        Activity unbind = follow(cards);
        // Unbinds the only card, which is the first row, and confirms the dialog that asks for it.
        clickRow(unbind, R.id.recycler_view, 0);
        confirmDialog();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        back(unbind, cards);
        assertFalse(screen(cards).contains("尾号4565"));
        // With no card left, the list's retry_view is shown.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.retry_view).getVisibility());
        assertEquals(0, server.store().list("bankCards").size());
    }

    @Test
    public void aRefusedWithdrawalGoesAgainToAnotherCard() {
        boundCard();
        MineActivity mine = tab(R.id.rb_mine, MineActivity.class);
        click(mine, R.id.ll_mine_withdraw);
        Activity records = follow(mine);
        // the seeded withdrawal the bank refused, to a card since unbound
        assertEquals("提现失败", text(records, R.id.tvState));
        // Taps the change-card control inside row 1 of the records, which belongs to the refused
        // withdrawal.
        clickInRow(records, R.id.xrecycler_view, 1, R.id.rlWrChangeCard);
        Activity cards = follow(records);
        // Picking the bound card resubmits the withdrawal right away, with no password step.
        clickRow(cards, R.id.rv_content, 0);
        assertEquals("更换成功，已为您重新提交", ShadowToast.getTextOfLatestToast());
        back(cards, records);
        List<String> shown = screen(records);
        int row = shown.indexOf("中国工商银行(4565)");
        // The resubmitted record now shows against the new card as pending, read as in the first
        // test at row + 2 and row + 3.
        assertEquals("[¥100.00, 提现中]", shown.subList(row + 2, row + 4).toString());
        // Resubmitting takes nothing more from the balance.
        assertEquals(1000.0, balance(), 0);
    }
}
