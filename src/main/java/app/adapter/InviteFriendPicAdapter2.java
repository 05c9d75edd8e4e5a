/*
 * Lists invite-friend pictures from one layout. Each picture is loaded through ImageLoader with a
 * CornerTransform applied. A top tag marks the first row and a bottom tag marks the last. Row
 * clicks are passed to an optional listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.entity.InviteFriendPic;

import java.util.List;

import app.image.ImageLoader;
import transform.CornerTransform;
import listener.OnItemClickListener;

public class InviteFriendPicAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendPic> pics;

    private OnItemClickListener itemClickListener;

    public InviteFriendPicAdapter2(Context context, List<InviteFriendPic> items) {
        this.context = context;
        this.pics = items;
    }

    @Override
    public int getItemCount() {
        // pics must be non-null; onBindViewHolder also calls pics.size() to find the last row.
        return pics.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // Both tags have their visibility set on every bind because holders are recycled between
        // first, middle and last rows.
        if (position == 0) {
            holder.topTagView.setVisibility(View.VISIBLE);
        } else {
            holder.topTagView.setVisibility(View.GONE);
        }
        // For 4 pictures, only position 3 equals size - 1 and shows the bottom tag. With a single
        // picture, position 0 is both first and last, so both tags appear on that one row.
        if (position == pics.size() - 1) {
            holder.bottomTagView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomTagView.setVisibility(View.GONE);
        }

        InviteFriendPic item = pics.get(position);
        // A new CornerTransform is built on every bind, taking the context and 5 as its arguments.
        ImageLoader.with(context).load(item.getContent()).transform(new CornerTransform(context, 5)).into(holder.imageView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427714, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView topTagView;
        private TextView bottomTagView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131231080);
            topTagView = itemView.findViewById(2131231909);
            bottomTagView = itemView.findViewById(2131231910);

            // Attached once when the holder is created, not on each bind; the current position is
            // read at click time.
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
