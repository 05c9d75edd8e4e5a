/*
 * Renders MallTeamTrade records as item_trade_settlement rows. Each row shows the trade amount, a
 * settled or pending status with a colour, the proportion, the commission, and the trade month
 * split into separate year and month texts. onBindViewHolder does all the formatting, while the
 * holder only caches view lookups. Only the first row shows its divider view, and no click
 * handling is attached.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallTeamTrade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TradeSettlementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallTeamTrade> trades;

    public TradeSettlementAdapter(Context context, List<MallTeamTrade> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return trades == null ? 0 : trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TradeSettlementViewHolder mHolder = (TradeSettlementViewHolder) holder;

        // Visibility is set on every bind, so a recycled holder moved away from position 0 hides
        // the divider again.
        mHolder.dividerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        MallTeamTrade trade = trades.get(position);

        mHolder.amountView.setText(NumberFormatter.formatDecimal(trade.getTradeAmount(), 2));

        // State 1 shows the settled text in green. Any other value, including unexpected ones,
        // falls through to the pending text in red.
        if (trade.getState() == 1) {
            mHolder.statusView.setText("已结算");
            mHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_green_half));
        } else {
            mHolder.statusView.setText("待结算");
            mHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_red_half));
        }
        // The proportion value is appended as it is, followed by a percent sign.
        mHolder.proportionView.setText("比例：" + trade.getProportions() + "%");
        mHolder.commissionView.setText(NumberFormatter.formatDecimal(trade.getCommission(), 2));

        // Both start empty, so a row whose month cannot be parsed shows a blank year and month
        // instead of stale text from a recycled row.
        String year = "";
        String month = "";

        // the formatted month is split at "-" into its year and month parts
        Date date = DateUtil.parseDate(new SimpleDateFormat("yyyyMM", Locale.CHINA), trade.getMonth());
        if (date != null) {
            // The Date is turned back into milliseconds for DateUtil.formatMonth, and only a
            // non-blank result is split.
            String tradeMonth = DateUtil.formatMonth(date.getTime());
            if (!ValidateUtils.isBlank(tradeMonth)) {
                String[] tradeMonths = tradeMonth.split("-");
                if (tradeMonths.length > 0) {
                    year = tradeMonths[0];
                    month = tradeMonths[1];
                }
            }
        }
        mHolder.yearView.setText(year);
        mHolder.monthView.setText(month);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_settlement, parent, false);
        return new TradeSettlementViewHolder(view);
    }

    private class TradeSettlementViewHolder extends RecyclerView.ViewHolder {

        private TextView yearView;
        private TextView monthView;
        private TextView amountView;
        private TextView statusView;
        private TextView commissionView;
        private TextView proportionView;
        private TextView dividerView;

        TradeSettlementViewHolder(View itemView) {
            super(itemView);
            yearView = itemView.findViewById(R.id.tvSShopOrderRecordYear);
            monthView = itemView.findViewById(R.id.tvSShopOrderRecordMonth);
            amountView = itemView.findViewById(R.id.tvRgTradeAmount);
            statusView = itemView.findViewById(R.id.tvState);
            commissionView = itemView.findViewById(R.id.tvSShopOrderItemMarkPrice);
            proportionView = itemView.findViewById(R.id.tvSShopOrderItemSalePrice);
            dividerView = itemView.findViewById(R.id.tvTradeSettlementDivider);
        }
    }
}
