/*
 * Shows a list of detail pictures, loading each entry's resource URL into an ImageView through
 * ImageLoader. A tap on any row goes to an optional OnItemClickListener with the tapped view and
 * the row's current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.SposDetailPic;

import java.util.List;

import listener.OnItemClickListener;

public class DetailPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SposDetailPic> picList;

    private OnItemClickListener itemClickListener;

    public DetailPicAdapter(Context context, List<SposDetailPic> picList) {
        this.context = context;
        this.picList = picList;
    }

    @Override
    public int getItemCount() {
        // picList must not be null, since its size is read directly.
        return picList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailPicViewHolder viewHolder = (DetailPicViewHolder) holder;
        SposDetailPic item = picList.get(position);

        // Each bind requests the picture for the row now held by this holder, so a recycled holder
        // is pointed at the new row's URL.
        app.image.ImageLoader.with(context).load(item.getResourceUrl())
                .into(viewHolder.picView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_pic, parent, false);
        return new DetailPicViewHolder(view);
    }

    private class DetailPicViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;

        DetailPicViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.detail_picture);

            // The click handler is attached once per holder and reads itemClickListener at click
            // time. A listener set after rows are shown still gets taps, and the position reported
            // is the current one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
