/*
 * Lists NocardTrade records with merchant code and name, trade amount, commission, transaction
 * date, level and trade type. onBindViewHolder adds label prefixes and a 元 suffix, and formats the
 * transaction time as a date only, using DateUtil.formatWith. Values it does not format are shown
 * as the entity returns them. Row taps go to an optional OnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardTrade;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import listener.OnItemClickListener;

public class NocardTradeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the caller must notify the adapter after changing the list.
     */
    private List<NocardTrade> trades;
    private OnItemClickListener clickListener;

    public NocardTradeAdapter2(Context context, List<NocardTrade> trades) {
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TradeViewHolder tradeViewHolder = (TradeViewHolder) holder;

        NocardTrade trade = trades.get(position);

        // The label and value are joined with string concatenation, so a null merchant code shows
        // as the text null after the label.
        tradeViewHolder.merchantCode.setText("商户编号:"+trade.getHpMerCode());
        // Amount and commission both go through formatDecimal with 2 as the digit argument,
        // followed by 元.
        tradeViewHolder.amount.setText(NumberFormatter.formatDecimal(trade.getTradeAmount(),2)+"元");
        tradeViewHolder.commission.setText(NumberFormatter.formatDecimal(trade.getCommissionMoney(),2)+"元");

        long transTime = trade.getTransTime();
        // Only positive times are formatted. A new SimpleDateFormat is built on every bind, with
        // pattern yyyy.MM.dd and Locale.CHINA, so no formatter instance is shared between rows and
        // no time of day is shown.
        if(transTime > 0) {
            tradeViewHolder.transTime.setText(DateUtil.formatWith(transTime, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)));
        }else{
            tradeViewHolder.transTime.setText("");
        }

        // As with the merchant code, a null real name appears as null after the label.
        tradeViewHolder.merchantName.setText("商户姓名："+trade.getRealName());

        tradeViewHolder.level.setText(trade.getLevel());
        tradeViewHolder.tradeType.setText(trade.getTradeType());
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocard_trade2, parent, false);
        return new TradeViewHolder(v);
    }

    private class TradeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Resolved once per inflated view so binding does no lookups.
         */
        private TextView merchantCode,amount,commission,transTime,merchantName,level,tradeType;

        TradeViewHolder(View view) {
            super(view);

            merchantCode = view.findViewById(R.id.nt_text_merchant_code);
            amount = view.findViewById(R.id.nt_text_amount);
            commission = view.findViewById(R.id.nt_text_commission);
            transTime = view.findViewById(R.id.text_time);
            merchantName = view.findViewById(R.id.nt_text_merchant_name);
            level = view.findViewById(R.id.text_level);
            tradeType = view.findViewById(R.id.nt_text_trade_type);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows list changes made after
                    // binding.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
