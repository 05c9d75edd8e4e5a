package com.mall.fanxun.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mall.fanxun.R;
import com.mall.fanxun.view.profit.ProfitActivity;

/** Balance, bank cards and withdrawals, from the profit tab. */
public class WalletTest extends MoneyTestBase {

    /** A card of the seeded 中国工商银行 that passes the check. */
    static final String CARD = "6222021000001234565";

    /** From the profit tab's withdraw button: binds the card the app asks for, returns to the tab. */
    Activity bindCard(ProfitActivity profit, String cardNo) {
        click(profit, R.id.withdraw_button_text);
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        Activity bind = follow(profit);
        assertEquals("测试合伙人", text(bind, R.id.et_name));
        type(bind, R.id.et_idcard_no, "440301199001011234");
        click(bind, R.id.et_region);
        Activity region = follow(bind);
        clickRow(region, R.id.recyclerView, 0);
        clickRow(region, R.id.recyclerView, 0);
        back(region, bind);
        type(bind, R.id.et_card_no, cardNo);
        type(bind, R.id.et_phone, PHONE);
        return bind;
    }

    @Test
    public void bindACardThenWithdrawToItWithTheTradePassword() {
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        assertEquals("1000.00", text(profit, R.id.balance_text));
        Activity bind = bindCard(profit, CARD);
        assertEquals("广东省  深圳市", text(bind, R.id.tv_region));
        assertEquals("中国工商银行", text(bind, R.id.tv_bankName));
        click(bind, R.id.bt_submit);
        Activity sms = follow(bind);
        type(sms, R.id.edit_code, server.store().map("smsCodes").get(PHONE + ":2").getAsString());
        click(sms, R.id.button_submit);
        waitUntil(sms::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        back(sms, bind);
        back(bind, profit);

        click(profit, R.id.withdraw_button_text);
        Activity confirm = follow(profit);
        assertEquals("¥1000.00", text(confirm, R.id.tv_balance_amount));
        assertEquals("尾号4565", text(confirm, R.id.tv_card_id));
        type(confirm, R.id.et_amount_input, "100");
        click(confirm, R.id.tv_submit);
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
        // the newest record first: time, card, amount, state
        assertEquals("[中国工商银行(4565), ¥100.00, 提现中]",
                texts(records.getWindow().getDecorView()).subList(2, 5).toString());
        backToTab();
        assertEquals("900.00", text(profit, R.id.balance_text));
        assertEquals("200.00", text(profit, R.id.to_withdraw_text));
    }
}
