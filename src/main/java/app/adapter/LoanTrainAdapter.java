/*
 * Lists LoanTrain entries in item_loan_train rows with a nickname, a date and a reward amount, all
 * read from string fields. onBindViewHolder parses the timestamp and the reward text itself. Each
 * parse has its own try block, so a bad value blanks only that field and the rest of the row still
 * shows. TrainViewHolder caches the three views and forwards row clicks to the optional item
 * listener.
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
import com.mall.fanxun.entity.LoanTrain;
import listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LoanTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LoanTrain> trains;

    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    public LoanTrainAdapter(Context context, List<LoanTrain> trains) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        TrainViewHolder holder = (TrainViewHolder) holder2;
        LoanTrain loanTrain = trains.get(position);
        holder.nameView.setText(loanTrain.getNickName());

        // The create time arrives as a numeric string. If it is null or not a number,
        // Long.parseLong throws, and the catch leaves the date empty.
        try {
            // A new formatter on each bind means no SimpleDateFormat instance is shared between
            // calls; the pattern gives a two-digit year, as in yy/MM/dd.
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd", Locale.CHINA);
            String time = DateUtil.formatTimestamp(format, Long.parseLong(loanTrain.getCreateTime()));
            holder.dateView.setText(time);

        }catch (Exception e){
            holder.dateView.setText("");
            e.printStackTrace();
        }

        try {
            // Double.parseDouble throws on null or non-numeric text, which clears the reward. A
            // string such as "8" is parsed to 8.0 before the two-decimal formatting.
            double reward = Double.parseDouble(loanTrain.getRewardMoney());
            holder.rewardView.setText(NumberFormatter.formatDecimal(reward, 2));
        }catch (Exception e){
            holder.rewardView.setText("");
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_loan_train, p, false);
        TrainViewHolder viewHolder = new TrainViewHolder(rootV);
        return viewHolder;
    }

    private class TrainViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView dateView;
        private TextView rewardView;
        TrainViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_time);
            rewardView = (TextView) itemView.findViewById(R.id.tv_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; it can be RecyclerView.NO_POSITION while
                    // a removal is pending.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
