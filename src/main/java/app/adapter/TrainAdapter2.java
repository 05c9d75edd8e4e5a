/*
 * Lists MallTrain records, showing each one's nickname, creation time and reward amount in a row
 * built from one layout. Row clicks go to an optional listener along with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.entity.MallTrain;

import java.util.List;

import app.util.NumberFormatter;
import app.util.ValidateUtils;
import listener.OnItemClickListener;

public class TrainAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MallTrain> trains;

    private OnItemClickListener itemClickListener;

    public TrainAdapter2(Context context, List<MallTrain> items) {
        this.trains = items;
    }

    @Override
    public int getItemCount() {
        // trains must be non-null, because size() is called on it directly.
        return trains.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        MallTrain item = trains.get(position);
        holder.nameView.setText(item.getNickName());
        String time = item.getCreateTime();
        // A blank time still sets an empty string. Without it, a recycled holder would keep
        // showing the previous row's time.
        if (!ValidateUtils.isBlank(time)) {
            holder.timeView.setText(time);
        } else {
            holder.timeView.setText("");
        }
        // The reward is wrapped in Double.valueOf and formatted by NumberFormatter.formatDecimal
        // with 2 as the second argument. It is shown with no currency sign or unit.
        holder.rewardView.setText(NumberFormatter.formatDecimal(Double.valueOf(item.getRewardMoney()), 2));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427765, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView rewardView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(2131232113);
            timeView = itemView.findViewById(2131232285);
            rewardView = itemView.findViewById(2131232106);

            // Attached once per holder and reads the listener at click time; the position may be
            // -1 (RecyclerView.NO_POSITION) during data changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
