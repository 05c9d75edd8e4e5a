/*
 * Lists headline messages, each row showing its creation time and its content with a bracketed tag
 * chosen by message type. The creation time string is parsed by DateUtil and reformatted to minute
 * precision; a time that fails to parse leaves the time text blank. The context passed to the
 * constructor is not kept. Row taps go to an optional item click listener along with the adapter
 * position.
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
import com.mall.fanxun.entity.Headline;

import java.util.Date;
import java.util.List;

import listener.OnItemClickListener;
import app.util.DateUtil;

public class HeadlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<Headline> headlines;

    public HeadlineAdapter(Context context, List<Headline> headlines) {
        this.headlines = headlines;
    }

    @Override
    public int getItemCount() {
        return headlines.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Headline headline;
        HeadlineHolder headlineHolder = (HeadlineHolder) holder;
        Date date;
        int type;
        // Starts empty, so a message type outside 1 to 5 gets no tag and only the content is
        // shown.
        String presetString = "";

        headline = headlines.get(position);
        // A null result from parseDateTime is treated as a time that cannot be read.
        date = DateUtil.parseDateTime(headline.getCreateTime());
        if (date != null) {
            headlineHolder.time.setText(DateUtil.formatMinute(date.getTime()));
        } else {
            // Clearing the text explicitly matters because rows are recycled; without this a
            // reused row would keep the previous headline's time.
            headlineHolder.time.setText("");
        }
        type = headline.getMessageType();
        // Each type from 1 to 5 maps to its own bracketed tag ending in a space. For example, type
        // 2 with content "X" shows the second tag, a space, then "X".
        switch (type) {
            case 1: {
                presetString = "[注册] ";
                break;
            }
            case 2: {
                presetString = "[晋升] ";
                break;
            }
            case 3: {
                presetString = "[激活] ";
                break;
            }
            case 4: {
                presetString = "[培训] ";
                break;
            }
            case 5: {
                presetString = "[批核] ";
                break;
            }
        }
        headlineHolder.content.setText(presetString + headline.getContent());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline, parent, false);
        return new HeadlineHolder(view);
    }

    private class HeadlineHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private TextView time;

        HeadlineHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);

            // The listener is read when the click happens, so setOnItemClickListener can be called
            // after rows are created. The position may be RecyclerView.NO_POSITION during an
            // update.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
