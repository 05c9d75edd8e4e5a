/*
 * Shows the invite-friend videos as cover images with a duration, and puts a label on the first
 * two rows. A content URL ending in "gif" loads as an animated GIF through a corner-rounding GIF
 * transformation that draws on the shared bitmap pool. Any other URL loads as a still image with
 * the same rounding. Taps go to the listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendVideo;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import app.image.ImageLoader;
import listener.OnItemClickListener;
import transform.CornerTransform;
import app.util.ValidateUtils;

import java.util.List;

public class InviteFriendVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InviteFriendVideo> videos;
    private OnItemClickListener listener;
    private Context context;

    public InviteFriendVideoAdapter(Context context, List<InviteFriendVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;
        // Visibility is set in both branches because holders are recycled; without the else
        // branch, a label from row 0 or 1 could appear on later rows.
        if (position == 0 || position == 1) {
            videoHolder.labelText.setVisibility(View.VISIBLE);
        } else {
            videoHolder.labelText.setVisibility(View.GONE);
        }
        InviteFriendVideo video = videos.get(position);
        // The content must be non-null, since endsWith is called on it directly.
        String url = video.getContent();
        // The match is case-sensitive, so a URL ending in ".GIF" takes the still-image branch.
        if (url.endsWith("gif")) {
            // The rounding transform is wrapped in GifDrawableTransformation so it applies to each
            // frame, with the radius argument 5. DiskCacheStrategy.SOURCE caches the downloaded
            // source data.
            ImageLoader.with(context)
                       .load(url)
                       .asGif()
                       .transform(new GifDrawableTransformation(new CornerTransform(context, 5), ImageLoader.get(context)
                                                                                                    .getBitmapPool()))
                       .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                       .into(videoHolder.coverImage);
        } else {
            // Still images get the same CornerTransform with radius 5, so both kinds of cover look
            // the same.
            ImageLoader.with(context)
                       .load(url)
                       .transform(new CornerTransform(context, 5))
                       .into(videoHolder.coverImage);
        }
        // A blank duration shows "0:00", and the text is always set so recycled rows are
        // overwritten.
        if (!ValidateUtils.isBlank(video.getVideoTime())) {
            videoHolder.durationText.setText(video.getVideoTime());
        } else {
            videoHolder.durationText.setText("0:00");
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_invite_friend_video_layout, viewGroup, false);
        return new VideoHolder(rowView);
    }

    private class VideoHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView durationText;
        private TextView labelText;

        VideoHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.icon_image);
            durationText = itemView.findViewById(R.id.time_text);
            labelText = itemView.findViewById(R.id.label_text);

            // Attached once per holder; the position is resolved when the tap happens.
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
