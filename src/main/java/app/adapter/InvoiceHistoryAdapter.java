/*
 * Fills invoice history rows through BaseListAdapter by giving it a layout id, a view lookup step
 * and a bind step. initViews looks up four text views into adapter fields. bindItem writes an
 * entry's invoice kind, creation time and amount into them, and shows a header only on the first
 * row. The amount arrives as text and is parsed, falling back to zero.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import listener.BaseListAdapter;
import listener.BaseViewHolder;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InvoiceHistory;

import java.util.List;

public class InvoiceHistoryAdapter extends BaseListAdapter<InvoiceHistory> {

    /**
     * These fields belong to the whole adapter and hold the views most recently looked up by
     * initViews.
     */
    private TextView typeView;
    private TextView createTimeView;
    private TextView moneyView;
    private TextView firstItemView;

    public InvoiceHistoryAdapter(Context context, List<InvoiceHistory> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_invoice_history;
    }

    @Override
    protected void initViews(BaseViewHolder holder, int viewType) {
        createTimeView = (TextView) holder.findView(R.id.date_view);
        typeView = (TextView) holder.findView(R.id.type_view);
        moneyView = (TextView) holder.findView(R.id.money_view);
        firstItemView = (TextView) holder.findView(R.id.header_view);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, InvoiceHistory entity, int position) {
        // The header is shown only for position 0 and hidden on every other row, including
        // recycled ones.
        firstItemView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // An invoice style of 0 is labelled as an electronic invoice; any other value is labelled
        // as paper.
        if (entity.getInvoiceStyle() == 0) {
            typeView.setText("电子发票");
        } else {
            typeView.setText("纸质发票");
        }

        createTimeView.setText(entity.getCreateTime());
        // Starts at 0, so a blank amount, or text that Double.parseDouble rejects, is shown as
        // zero with two decimals instead of stopping the bind.
        double invoiceMoney = 0;
        if (!ValidateUtils.isBlank(entity.getInvoiceMoney())) {
            try {
                invoiceMoney = Double.parseDouble(entity.getInvoiceMoney());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        moneyView.setText(NumberFormatter.formatDecimalText(invoiceMoney, 2));
    }

}
