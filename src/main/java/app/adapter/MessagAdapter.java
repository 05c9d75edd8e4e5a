/*
 * Lists messages with a title, content and time. onBindViewHolder takes the Messag at the bound
 * position and parses its createTime text through DateUtil. A parsed date is shown in the short
 * date-time form, and a null result shows the fixed text "几天前". Taps on a row pass the view and
 * its adapter position to the current listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Messag;

import app.util.DateUtil;
import listener.OnItemClickListener;

import java.util.Date;
import java.util.List;

public class MessagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Messag> messages;
    private OnItemClickListener onItemClickListener;

    public MessagAdapter(Context context, List<Messag> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        Messag messag = messages.get(position);
        holder.titleView.setText(messag.getTitle());
        holder.contentView.setText(messag.getContent());
        // Here createTime is text, unlike the long timestamps in the other adapters, so it must be
        // parsed into a Date before formatting.
        Date date = DateUtil.parseDateTime(messag.getCreateTime());
        if (date != null) {
            holder.timeView.setText(DateUtil.formatShortDateTime(date.getTime()));
        } else {
            // The fallback also overwrites any time left over from a recycled row.
            holder.timeView.setText("几天前");
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_message, parent, false);
        return new MessageViewHolder(itemView);
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView titleView;
        private TextView contentView;

        MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position may be NO_POSITION while updates are pending.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
