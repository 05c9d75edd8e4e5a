/*
 * Shows media entries, each with a thumbnail. Entries of type 0 get a choose icon whose background
 * reflects their chosen flag; any other type gets a play icon and a duration label. Taps on the
 * whole row go to the item click listener, and taps on the choose area go to OnItemChooseListener.
 * The adapter never changes chosen flags itself: the caller toggles the entry and notifies the
 * adapter, and getChoosedCount then counts chosen entries by scanning the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpMedia;
import com.mall.fanxun.entity.TimeDiff;

import java.util.List;

import app.image.ImageLoader;
import listener.OnItemClickListener;
import app.util.DateUtil;

public class QuestionHelpMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private OnItemClickListener clickListener;
    private OnItemChooseListener chooseListener;
    private List<QuestionHelpMedia> mediaList;

    private Context context;

    public QuestionHelpMediaAdapter(Context context, List<QuestionHelpMedia> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    /**
     * Walks the whole list on each call, so the count reflects the flags as they stand now. An
     * empty list gives 0.
     */
    public int getChoosedCount() {
        int choosedCount = 0;
        for (QuestionHelpMedia item: mediaList) {
            if (item.isChoosed()) {
                choosedCount++;
            }
        }
        return choosedCount;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionHelpMedia question;
        QuestionHelpMediaHolder questionHelpHolder = (QuestionHelpMediaHolder) holder;

        question = mediaList.get(position);
        // Every entry loads its thumbnail path, whatever its type.
        ImageLoader.with(context)
                .load(question.getThumbPath())
                .into(questionHelpHolder.thumb);
        // Type 0 shows the choose icon with one of two backgrounds depending on the chosen flag,
        // and clears the duration so a recycled row drops an old one. Any other type hides the
        // choose icon and shows the play icon.
        if (question.getType() == 0) { // 图片
            questionHelpHolder.playIcon.setVisibility(View.GONE);
            questionHelpHolder.chooseIcon.setVisibility(View.VISIBLE);
            if (question.isChoosed()) {
                questionHelpHolder.chooseIcon.setBackgroundResource(R.drawable.ic_like);
            } else {
                questionHelpHolder.chooseIcon.setBackgroundResource(R.drawable.ic_unlike);
            }
            questionHelpHolder.durationText.setText("");
        } else { // 视频
            questionHelpHolder.playIcon.setVisibility(View.VISIBLE);
            questionHelpHolder.chooseIcon.setVisibility(View.GONE);
            // Only an hour string exactly equal to "00" is dropped, giving min:sec. Any other hour
            // string, for example "01", gives hour:min:sec.
            TimeDiff timeDiff = DateUtil.millisToTimeDiff(question.getDuration());
            if ("00".equals(timeDiff.getHour())) {
                questionHelpHolder.durationText.setText(timeDiff.getMin() + ":" + timeDiff.getSec());
            } else {
                questionHelpHolder.durationText.setText(timeDiff.getHour() + ":" + timeDiff.getMin() + ":" + timeDiff.getSec());
            }
        }
    }

    public void setOnItemChooseListener(OnItemChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_help_media, parent, false);
        return new QuestionHelpMediaHolder(view);
    }

    /**
     * Reports only the position. Updating the entry's chosen flag and refreshing the row is left
     * to the implementer.
     */
    public interface OnItemChooseListener {
        void onItemChoose(int position);
    }

    private class QuestionHelpMediaHolder extends RecyclerView.ViewHolder {

        private RelativeLayout chooseArea;
        private ImageView thumb;
        private ImageView playIcon;
        private ImageView chooseIcon;
        private TextView durationText;

        QuestionHelpMediaHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            chooseIcon = itemView.findViewById(R.id.chooseIcon);
            playIcon = itemView.findViewById(R.id.playIcon);
            chooseArea = itemView.findViewById(R.id.chooseArea);
            durationText = itemView.findViewById(R.id.time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // This child has its own click listener, so a tap on the choose area is consumed here
            // and does not also fire the row's item click.
            chooseArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseListener != null) {
                        chooseListener.onItemChoose(getAdapterPosition());
                    }
                }
            });
        }
    }

}
