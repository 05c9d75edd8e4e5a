/*
 * Shows invite-friend categories as image rows built from one layout. Each item's content is
 * loaded into the row's image, and a tag is shown only on the first row. Row clicks go to an
 * optional listener along with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.entity.InviteFriendClassify;

import java.util.List;

import app.image.ImageLoader;
import listener.OnItemClickListener;

public class InviteClassifyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendClassify> classifies;

    private OnItemClickListener itemClickListener;

    public InviteClassifyAdapter2(Context context, List<InviteFriendClassify> items) {
        this.context = context;
        this.classifies = items;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return classifies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default type 0 for every row, matching the single layout inflated in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        InviteFriendClassify item = classifies.get(position);

        // Both branches set visibility because recycled holders keep the previous row's state. For
        // example, a holder moved from row 0 to row 3 would otherwise still show the tag.
        if (position == 0) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The item's content value is what is loaded into the image view; this row has no text
        // binding.
        ImageLoader.with(context).load(item.getContent()).into(holder.imageView);
    }

    /**
     * Can be called before or after rows exist, since each click reads the field at that moment.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427712, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tagView;
        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            TextView vv = itemView.findViewById(2131232113);

            tagView = itemView.findViewById(2131231909);
            imageView = itemView.findViewById(2131231080);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position may be -1 (RecyclerView.NO_POSITION) if the row is being
                        // removed or the data is changing.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
