/*
 * Shows invite pictures in a RecyclerView. Each row has an image loaded from the item's content
 * with a CornerTransform of 5, plus a badge. onCreateViewHolder inflates one layout, PicViewHolder
 * caches the picture and badge views, and onBindViewHolder fills them. Tapping a row reports its
 * adapter position to the listener set at tap time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendPic;

import app.image.ImageLoader;
import listener.OnItemClickListener;
import transform.CornerTransform;

import java.util.List;

public class InviteFriendPicAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InviteFriendPic> items;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public InviteFriendPicAdapter(Context context, List<InviteFriendPic> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PicViewHolder holder = (PicViewHolder) viewHolder;
        // The badge is shown only on the first two items.
        if (position == 0 || position == 1) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            // Hiding is needed as well as showing: a recycled holder last bound to row 0 would
            // otherwise keep its badge when reused for row 5.
            holder.badgeView.setVisibility(View.GONE);
        }
        InviteFriendPic pic = items.get(position);
        // The item's content is passed to ImageLoader as the image source, together with the
        // Context given to the constructor.
        ImageLoader.with(context).load(pic.getContent())
                .transform(new CornerTransform(context, 5)).into(holder.pictureView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_invite_friend_pic, parent, false);
        return new PicViewHolder(itemView);
    }

    private class PicViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureView;
        private TextView badgeView;

        PicViewHolder(View itemView) {
            super(itemView);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
            badgeView = (TextView) itemView.findViewById(R.id.tv_badge);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // A null listener makes the tap do nothing; otherwise the position may be
                        // NO_POSITION during pending updates.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
