/*
 * Lists payment methods in a RecyclerView, each row showing the mode's name and an icon chosen by
 * its pay type. Each holder inflates its row once, and PayModeHolder caches the views. It forwards
 * clicks to the listener field with the row's current adapter position. onBindViewHolder rebinds
 * the name and icon for each position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.PayMode;
import listener.OnItemClickListener;

import java.util.List;

/**
 * 支付方式列表
 */

public class PayModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PayMode> modes;
    /**
     * Used only to resolve the white fallback color.
     */
    private Context context;
    private OnItemClickListener listener;

    public PayModeAdapter(Context context, List<PayMode> modes) {
        this.context = context;
        this.modes = modes;
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default view type for every row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayModeHolder payModeHolder = (PayModeHolder)holder;
        PayMode mode = modes.get(position);
        payModeHolder.name.setText(mode.getName());
        // Pay types 2 and 3 get their own drawable as the icon background. Any other type falls
        // back to a plain white background color, which also replaces a drawable left on a
        // recycled row.
        switch (mode.getPayType()) {
            case 2:
                payModeHolder.icon.setBackgroundResource(R.drawable.icon_alipay);
                break;
            case 3:
                payModeHolder.icon.setBackgroundResource(R.drawable.icon_favi2);
                break;
            default:
                payModeHolder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Holders read this field when clicked, so setting it later still applies to existing rows.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_item_pay_mode, parent, false);
        return new PayModeHolder(root);
    }

    private class PayModeHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;
        PayModeHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.real_name);
            icon = (ImageView)itemView.findViewById(R.id.card_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is resolved at click time, not at bind time.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
