/*
 * Shows WithdrawRecord entries as item_withdraw_record rows with a masked card, amount, bank icon,
 * creation time and status text. The status wording and colour come from the pair of state and
 * hfState. Rows in one failure combination also show a change-card button. Two listener fields,
 * read at click time, receive taps with the adapter position. The item listener gets taps on the
 * inner llItem layout, and OnChangeCardClickListener gets taps on the button.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.WithdrawRecord;

import java.util.List;

import listener.OnItemClickListener;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnChangeCardClickListener changeCardListener;
    private List<WithdrawRecord> records;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, and its size is the row count.
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WithdrawRecordViewHolder mHolder = (WithdrawRecordViewHolder) holder;

        WithdrawRecord record = records.get(position);

        // A blank bank name becomes an empty string, so the card text then starts directly with
        // the parenthesis.
        String bankName = ValidateUtils.isBlank(record.getBankName()) ? "" : record.getBankName();
        String cardNo = record.getCardNo();
        // Only the last four characters are shown: with bank name X, "1234567890" displays
        // X(7890). A blank number or one shorter than four characters clears the whole text, bank
        // name included.
        if (!ValidateUtils.isBlank(cardNo) && cardNo.length() >= 4) {
            cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
            mHolder.cardView.setText(bankName + "(" + cardNo + ")");
        } else {
            mHolder.cardView.setText("");
        }

        mHolder.amountView.setText("¥" + NumberFormatter.formatDecimal(record.getPresentMoney(), 2));

        // icon_bank_default is given as the placeholder for this bank icon load.
        ImageLoader.with(context).load(record.getUrl()).placeholder(R.drawable.icon_bank_default).into(mHolder.bankIconView);

        mHolder.createTimeView.setText(record.getCreateTime());

        // Trace of the checks below. State 2 with hfState 4 shows the button and red failure text,
        // while state 2 with hfState 2 shows green. State 3, or hfState 3 or 4 with any state
        // other than 2 (for example state 1 and hfState 4), shows red failure text without the
        // button. Everything else, for example state 2 with hfState 1, shows the yellow
        // in-progress text.
        int state = record.getState();
        int hfState = record.getHfState();

        // only this failure state offers the change-card button
        if (state == 2 && hfState == 4) {
            mHolder.changeCardButton.setVisibility(View.VISIBLE);
            mHolder.statusView.setText("提现失败");
            mHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_red_half));
        } else {
            // GONE is set here as well, since a recycled holder may still show the button from an
            // earlier row in the failure case.
            mHolder.changeCardButton.setVisibility(View.GONE);
            if (state == 2 && hfState == 2) {
                mHolder.statusView.setText("已到账");
                mHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_green_half));
            } else if (state == 3 || hfState == 3 || hfState == 4) {
                mHolder.statusView.setText("提现失败");
                mHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_red_half));
            } else {
                mHolder.statusView.setText("提现中");
                mHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_yellow));
            }
        }
    }

    public void setOnChangeCardClickListener(OnChangeCardClickListener listener) {
        this.changeCardListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_record, parent, false);
        return new WithdrawRecordViewHolder(view);
    }

    private class WithdrawRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView createTimeView;
        private TextView cardView;
        private TextView amountView;
        private TextView statusView;
        private ImageView bankIconView;
        private RelativeLayout changeCardButton;
        private LinearLayout itemLayout;

        WithdrawRecordViewHolder(View itemView) {
            super(itemView);
            createTimeView = itemView.findViewById(R.id.tvTime);
            cardView = itemView.findViewById(R.id.tvWrCard);
            amountView = itemView.findViewById(R.id.tvAmount);
            statusView = itemView.findViewById(R.id.tvState);
            bankIconView = itemView.findViewById(R.id.ivImage);
            itemLayout = itemView.findViewById(R.id.llItem);
            changeCardButton = itemView.findViewById(R.id.rlWrChangeCard);

            // Clicks are registered on llItem, not itemView, so the row listener fires only for
            // taps inside that layout.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });

            changeCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button has its own listener, so its taps reach only changeCardListener
                    // and not the row listener.
                    if (changeCardListener != null) changeCardListener.onChangeCard(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the screen to handle the change-card button for the record at the given
     * adapter position. The button is visible only when state is 2 and hfState is 4.
     */
    public interface OnChangeCardClickListener {
        void onChangeCard(int position);
    }
}
