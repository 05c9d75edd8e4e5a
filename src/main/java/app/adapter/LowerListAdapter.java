/*
 * Binds FposActivateLower entries into RecyclerView rows of terminal number, bracketed activation
 * name, commission and activation time, and forwards row taps with their adapter position to an
 * optional OnItemClickListener.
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
import com.mall.fanxun.entity.FposActivateLower;

import java.util.Date;
import java.util.List;

import listener.OnItemClickListener;

/**
 * 下级列表
 */
public class LowerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FposActivateLower> lowers;
    private OnItemClickListener itemClickListener;

    /**
     * The Context argument is not kept; rows get their inflater from the parent ViewGroup in
     * onCreateViewHolder.
     */
    public LowerListAdapter(Context context, List<FposActivateLower> lowers) {
        this.lowers = lowers;
    }


    /**************************  ViewHolder **************************/


    private class LowerViewHolder extends RecyclerView.ViewHolder {
        private TextView terminalNoText;
        private TextView activationNameText;
        private TextView activationTimeText;
        private TextView commissionText;

        LowerViewHolder(View itemView) {
            super(itemView);
            activationTimeText = itemView.findViewById(R.id.text_time);
            terminalNoText = itemView.findViewById(R.id.itemlower_text_terminalno);
            commissionText = itemView.findViewById(R.id.text_money);
            activationNameText = itemView.findViewById(R.id.text_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null until setOnItemClickListener is called, and while null, taps are
                    // ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LowerViewHolder lowerVH = (LowerViewHolder) holder;
        FposActivateLower lower = lowers.get(position);
        lowerVH.terminalNoText.setText(lower.getTerminalNo());
        // The name is wrapped in square brackets and the commission is prefixed with +, e.g. name
        // A and commission 3 become [A] and + followed by 3 formatted with 2 as the decimal
        // argument.
        lowerVH.activationNameText.setText("[" + lower.getActivationName() + "]");
        lowerVH.commissionText.setText("+" + NumberFormatter.formatDecimal(lower.getActivationCommission(), 2));
        long activationTime = lower.getActivationTime();
        // A time of 0 or less is treated as no activation time and clears the text, which also
        // wipes a time left over from the row this holder showed before; positive values are epoch
        // milliseconds passed to java.util.Date.
        if (activationTime > 0) {
            lowerVH.activationTimeText.setText("激活时间：" + DateUtil.format(new Date(activationTime)));
        } else {
            lowerVH.activationTimeText.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lower, viewGroup, false);
        return new LowerViewHolder(itemView);
    }
}
