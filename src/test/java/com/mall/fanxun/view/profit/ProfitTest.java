/*
 * Checks the profit tab's totals against the lists behind them, working as the seeded member of
 * the money test base. Amounts are read row by row with column and added up with sum, so each
 * total is compared with the rows that make it up. The balance statement is filtered by month and
 * by type, and the bonus list is checked for applying a bonus once and adding it to the balance.
 */
package com.mall.fanxun.view.profit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mall.fanxun.R;
import com.mall.fanxun.view.mine.MoneyTestBase;

import app.util.AgentNavigator;

/** Profit statements: the profit tab's totals, the lists they add up, their filters, bonuses. */
public class ProfitTest extends MoneyTestBase {

    /** The text of the view in each row of a list, from its first row on; "" where hidden. */
    static String[] column(Activity activity, int list, int first, int rows, int id) {
        // Each row from first to first + rows − 1 must be laid out, otherwise its view holder is
        // null and reading it fails.
        RecyclerView view = activity.findViewById(list);
        String[] out = new String[rows];
        for (int i = 0; i < rows; i++) {
            TextView text = view.findViewHolderForAdapterPosition(first + i).itemView.findViewById(id);
            // A hidden view reads as "", which sum counts as zero.
            out[i] = text.isShown() ? text.getText().toString() : "";
        }
        return out;
    }

    static double sum(String[] amounts) {
        double sum = 0;
        for (String amount : amounts) {
            // Strips ¥ and + and keeps the sign, so "+80.00" adds 80, "-200.00" takes 200 away and
            // "¥120.00" adds 120.
            sum += amount.isEmpty() ? 0 : Double.parseDouble(amount.replaceAll("[¥+]", ""));
        }
        return sum;
    }

    @Test
    public void tradeTotalAddsUpItsStatementAndItsDetail() {
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        assertEquals("总收益：170.00元", text(profit, R.id.total_trade_text));
        assertEquals("总收益：50.00元", text(profit, R.id.total_invite_text));
        assertEquals("总收益：150.00元", text(profit, R.id.total_team_text));
        click(profit, R.id.trade_layout);
        Activity trades = follow(profit);
        RecyclerView list = trades.findViewById(R.id.rv_tradeList);
        // The list has two items besides its three trades, which is why data rows start at
        // position 1.
        assertEquals(3, list.getAdapter().getItemCount() - 2);
        String[] rewards = column(trades, R.id.rv_tradeList, 1, 3, R.id.trade_reward_amount);
        // the pending trade shows no reward yet; the settled ones add up to the total
        assertEquals("", rewards[0]);
        // The pending trade adds 0, and the settled rewards make up the 170.00 shown on the tab.
        assertEquals(170.00, sum(rewards), 0.001);

        clickInRow(trades, R.id.rv_tradeList, 3, R.id.trade_reward_item);
        Activity detail = follow(trades);
        assertEquals("SO1001", text(detail, R.id.tv_item_mall_allowance_detail_order_no));
        assertEquals("¥600.00", text(detail, R.id.tv_item_mall_trade_detail_cash));
        assertEquals("20%", text(detail, R.id.tv_item_mall_trade_revenue_proportion));
        // The commission is 20% of ¥600.00, which is ¥120.00.
        assertEquals("¥120.00", text(detail, R.id.tv_item_mall_trade_detail_commission));
        assertEquals("收益在订单确认收货后到账", text(detail, R.id.tv_mall_trade_detail_explain));
    }

    @Test
    public void balanceDetailsFilteredByMonthAndTypeAddUpToTheirTotals() {
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        click(profit, R.id.balance_entry_text);
        Activity details = follow(profit);
        // this month has no movements
        assertEquals(View.GONE, details.findViewById(R.id.balance_list).getVisibility());
        click(details, R.id.date_layout);
        Activity time = follow(details);
        ((DatePicker) time.findViewById(R.id.dp_start_date)).updateDate(2026, 9, 1);
        click(time, R.id.tv_confirm);
        back(time, details);
        assertEquals("2026-10", text(details, R.id.date_label));
        String[] amounts = column(details, R.id.balance_list, 1, 4, R.id.amount_text);
        assertEquals("[-200.00, +80.00, +300.00, +120.00]", java.util.Arrays.toString(amounts));
        // Income is 80 + 300 + 120 = 500 and expense is the single 200 out.
        assertEquals("¥500.00", text(details, R.id.income_text));
        assertEquals("¥200.00", text(details, R.id.expense_text));

        click(details, R.id.filter_layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.type_recycler_view);
        // Type row 3 leaves only the outgoing movement of 200.
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        popup.getContentView().findViewById(R.id.confirm_button).performClick();
        // The filter's request is settled before the list is read.
        settle();
        RecyclerView list = details.findViewById(R.id.balance_list);
        assertEquals(1, list.getAdapter().getItemCount() - 2);
        assertEquals("[-200.00]", java.util.Arrays.toString(column(details, R.id.balance_list, 1, 1, R.id.amount_text)));
        assertEquals("¥0.00", text(details, R.id.income_text));
        assertEquals("¥200.00", text(details, R.id.expense_text));
    }

    @Test
    public void anAppliedBonusAddsToTheTotalAndTheBalance() {
        ProfitActivity profit = tab(R.id.rb_profit, ProfitActivity.class);
        // the home menu's "收益" entry
        AgentNavigator.navigateByMenu(profit, new Dialog(profit), 8);
        Activity all = follow(profit);
        assertEquals(View.VISIBLE, all.findViewById(R.id.llBack).getVisibility());
        assertEquals("266.00", text(all, R.id.tvTotal));
        assertEquals(View.VISIBLE, all.findViewById(R.id.iv_balance_badge).getVisibility());
        click(all, R.id.ll_profit_bonus);
        Activity bonuses = follow(all);
        assertEquals("30.00", text(bonuses, R.id.total_text));
        clickRow(bonuses, R.id.xrecycler_view, 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The applied bonus adds 20, taking the total from 30.00 to 50.00 and the balance from
        // 1000 to 1020.
        assertEquals("50.00", text(bonuses, R.id.total_text));
        assertEquals(1020.0, server.store().user(PHONE).get("balance").getAsDouble(), 0);
        // applied once only: the row now shows as used and takes no second tap
        clickRow(bonuses, R.id.xrecycler_view, 1);
        // The balance is unchanged after the second tap, so the bonus was applied once only.
        assertEquals(1020.0, server.store().user(PHONE).get("balance").getAsDouble(), 0);
    }
}
