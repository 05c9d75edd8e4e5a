/*
 * Binds the user's asked-question history to rows. Each bind formats the creation time with
 * DateUtil.formatMinute and picks the status text and colour from isAnswer. Any isAnswer other
 * than 1, such as 0, shows the unanswered text in app_color_12. Row taps go to the listener with
 * the holder's adapter position. The handler reads the listener field at tap time, so setting it
 * after the list is shown still works.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpAskHistory;
import listener.OnItemClickListener;
import app.util.DateUtil;

import java.util.List;

/**
 * The user's asked questions: title, description, time asked and whether it is answered
 * (isAnswer 1), in the same words and colours as the detail screen. histories must not be null.
 */
public class QuestionHelpAskHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needed to resolve the colour resources for the status text through ContextCompat.
     */
    private Context context;
    private List<QuestionHelpAskHistory> histories;

    /**
     * Null until setOnItemClickListener is called; taps before that are dropped.
     */
    private OnItemClickListener itemClickListener;

    public QuestionHelpAskHistoryAdapter(Context context, List<QuestionHelpAskHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        HistoryViewHolder holder = (HistoryViewHolder) holder2;
        QuestionHelpAskHistory item = histories.get(position);
        holder.titleText.setText(item.getAnswerTitle());
        holder.descText.setText(item.getAnswerDesc());
        // createTime is handed to DateUtil unchanged; the shown pattern is decided there.
        holder.timeText.setText(DateUtil.formatMinute(item.getCreateTime()));
        // Both branches set text and colour, because a recycled holder may still show the other
        // state.
        if (item.getIsAnswer() == 1) {
            holder.statusText.setText("已回答");
            // ContextCompat.getColor resolves the resource to an ARGB int on every API level.
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.app_color_4));
        } else {
            holder.statusText.setText("未回答");
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.app_color_12));
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_help_ask_history, parent, false);
        return new HistoryViewHolder(view);
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView descText;
        private TextView timeText;
        private TextView statusText;

        HistoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_txt);
            descText = (TextView) itemView.findViewById(R.id.desc_txt);
            timeText = (TextView) itemView.findViewById(R.id.time_txt);
            statusText = (TextView) itemView.findViewById(R.id.status_txt);
            // The position is the list view's own (XRecyclerView counts its header), as the caller
            // expects.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
