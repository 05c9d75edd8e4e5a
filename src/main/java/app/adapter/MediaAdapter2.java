/*
 * Shows the media picked for a question together with an add tile, all built from one layout. Each
 * bind decides from the item's type which of the four image views to show, so add tiles and media
 * tiles can reuse each other's holders. Taps, long presses and delete taps go to listeners with
 * the holder's current position. The adapter never edits mediaList, so the caller removes an item
 * and notifies. For example, two pictures, one video and the add item give getItemCount 4 and
 * getSelectedNum 3.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpMedia;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;
import app.image.ImageLoader;

import java.util.List;

/**
 * The media picked for a question: picture (type 0) and video (type 1) thumbnails, each with a
 * delete button, and the add item (type -1), which has none. mediaList must not be null.
 */
public class MediaAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and read on every bind and count, so the caller's edits show after a
     * notify call.
     */
    private List<QuestionHelpMedia> mediaList;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemDeleteListener itemDeleteListener;

    public MediaAdapter2(Context context, List<QuestionHelpMedia> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    /**
     * How many media are picked; the add item is not counted.
     */
    public int getSelectedNum() {
        int selectedNum = 0;
        for (QuestionHelpMedia media : mediaList) {
            // The add item is skipped wherever it sits in the list, not only at the end.
            if (media.getType() != -1) {
                selectedNum++;
            }
        }
        return selectedNum;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        MediaViewHolder holder = (MediaViewHolder) holder2;
        QuestionHelpMedia item = mediaList.get(position);
        // The add tile hides the thumbnail, badge and delete icon and returns early, so no image
        // load is started for it.
        if (item.getType() == -1) {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.thumbView.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            return;
        }
        // Every visibility is reset here because this holder may last have shown the add tile.
        holder.addIcon.setVisibility(View.GONE);
        holder.thumbView.setVisibility(View.VISIBLE);
        holder.deleteIcon.setVisibility(View.VISIBLE);
        // Type 0 is a picture; any other type is a video and gets the play badge.
        holder.videoIcon.setVisibility(item.getType() == 0 ? View.GONE : View.VISIBLE);
        // Glide's into replaces any earlier request on this recycled ImageView before loading the
        // new thumbnail.
        ImageLoader.with(context)
                .load(item.getThumbPath())
                .into(holder.thumbView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_select, parent, false);
        return new MediaViewHolder(view);
    }

    /**
     * onDelete receives only the position; it is the caller's job to drop the item from mediaList
     * and notify.
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView videoIcon;
        private ImageView addIcon;
        private ImageView deleteIcon;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_picture);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
            // The long press is consumed, so letting go does not also count as a tap.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null)
                        itemLongClickListener.onItemLongClick(v, getAdapterPosition());
                    return true;
                }
            });
            // The delete icon has its own handler; it is hidden on the add tile, so a delete is
            // never reported for that tile.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDeleteListener != null)
                        itemDeleteListener.onDelete(getAdapterPosition());
                }
            });
        }
    }
}
