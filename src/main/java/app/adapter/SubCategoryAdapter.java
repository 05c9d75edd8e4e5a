/*
 * Shows sub-categories, each row built from one layout with the category name as text and the
 * item's picture loaded into an icon through ImageLoader. Row clicks are passed to an optional
 * listener along with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.entity.MallClassifySub;

import java.util.List;

import app.image.ImageLoader;
import listener.OnItemClickListener;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and may be null; getItemCount reports zero rows in that case, so binding
     * never reads a null list.
     */
    private List<MallClassifySub> items;

    private OnItemClickListener itemClickListener;

    public SubCategoryAdapter(Context context, List<MallClassifySub> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default type 0 for every row, matching the single layout in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        MallClassifySub item = items.get(position);
        holder.nameView.setText(item.getCategoryName());
        // Every bind sets both the name and the icon, so a recycled holder shows only the current
        // item's data.
        ImageLoader.with(context).load(item.getPicture()).into(holder.iconView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427738, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView iconView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(2131232113);
            iconView = itemView.findViewById(2131231115);

            // Attached once per holder; the position passed on can be -1
            // (RecyclerView.NO_POSITION) while the data is changing.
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
