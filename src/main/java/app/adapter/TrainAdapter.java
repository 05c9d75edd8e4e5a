/*
 * Lists TerminalTrain reward records in a RecyclerView, each with the registrant name, update
 * date, reward amount and a fee-type label. Binding formats positive timestamps as yy/MM/dd and
 * the reward to two decimals. It maps order type codes "1" to "3" to fixed labels. Taps report the
 * adapter position to an optional item listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalTrain;

import listener.OnItemClickListener;
import app.util.DateUtil;
import app.util.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null, since getItemCount has no null guard.
     */
    private List<TerminalTrain> trains;

    /**
     * The context argument is accepted but not stored.
     */
    public TrainAdapter(Context context, List<TerminalTrain> trains) {
        this.trains = trains;
    }

    @Override
    public int getItemCount() {
        return trains.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrainViewHolder viewHolder = (TrainViewHolder) holder;
        TerminalTrain train = trains.get(position);
        // The name is shown as supplied by the record.
        viewHolder.nameText.setText(train.getRegisterName());

        long updateTime = train.getUpdateTime();
        // Zero or negative timestamps blank the date, so a recycled row never keeps another
        // record's date; an updateTime of 0 shows an empty string.
        if (updateTime > 0L) {
            // Two-digit year, month and day separated by slashes, built on each bind; Locale.CHINA
            // fixes the locale used for formatting.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd", Locale.CHINA);
            viewHolder.dateText.setText(DateUtil.formatTimestamp(simpleDateFormat, updateTime));
        } else {
            viewHolder.dateText.setText("");
        }

        // The reward is shown to two decimals with no currency sign or prefix.
        viewHolder.rewardText.setText(NumberFormatter.formatDecimal(train.getRewardMoney(), 2));

        String orderType = train.getOrderType();
        // Calling equals on the constant keeps a null orderType from throwing. Null and any code
        // other than "1" to "3" blank the label.
        if ("1".equals(orderType)) {
            viewHolder.typeText.setText("服务费");
        } else if ("2".equals(orderType)) {
            viewHolder.typeText.setText("管理费");
        } else if ("3".equals(orderType)) {
            viewHolder.typeText.setText("培训费");
        } else {
            viewHolder.typeText.setText("");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_train, parent,false);
        return new TrainViewHolder(view);
    }

    private class TrainViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView dateText;
        private TextView rewardText;
        private TextView typeText;

        TrainViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            dateText = view.findViewById(R.id.tv_time);
            rewardText = view.findViewById(R.id.tv_money);
            typeText = view.findViewById(R.id.tv_type);

            // The tap reports getAdapterPosition at click time and is skipped while no listener is
            // set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
