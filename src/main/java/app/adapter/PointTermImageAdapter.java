/*
 * Lists points entries like PointTermAdapter, but with the item_point_term_image layout and no
 * divider between rows. Each bind fills the entry text, creation time, an income or expense label,
 * a signed amount and a goods picture loaded through ImageLoader. Taps report the current adapter
 * position to an optional item listener.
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
import com.mall.fanxun.entity.PointTerm;

import app.image.ImageLoader;
import listener.OnItemClickListener;

import java.util.List;

public class PointTermImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private List<PointTerm> items;
    private Context context;

    public PointTermImageAdapter(Context context, List<PointTerm> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Super returns one fixed type, so all rows share the single holder class.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // No divider is toggled here, so each bind only sets the text fields and the picture.
        PointTermImageViewHolder viewHolder = (PointTermImageViewHolder) holder;

        PointTerm pointTerm = items.get(position);
        viewHolder.titleText.setText(pointTerm.getContent());
        viewHolder.timeText.setText(pointTerm.getCreateTime());

        int integral = pointTerm.getIntegral();

        // Zero is treated as income and shows "+0". Negatives such as -5 keep their own sign and
        // get the expense label.
        if (integral >= 0) {
            viewHolder.typeText.setText("收入");
            viewHolder.amountText.setText(String.valueOf("+" + integral));
        } else {
            viewHolder.typeText.setText("支出");
            viewHolder.amountText.setText(String.valueOf(integral));
        }

        // The placeholder and the error image are both the company icon, so a missing or failed
        // picture looks the same as one still loading.
        ImageLoader.with(context)
                .load(pointTerm.getGoodsPic())
                .placeholder(R.drawable.icon_company)
                .error(R.drawable.icon_company)
                .into(viewHolder.goodsImage);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_point_term_image, parent,false);
        return new PointTermImageViewHolder(view);
    }

    private class PointTermImageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView timeText;
        private TextView typeText;
        private TextView amountText;
        private ImageView goodsImage;

        PointTermImageViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_name);
            amountText = view.findViewById(R.id.item_point_term_amount);
            timeText = view.findViewById(R.id.tv_time);
            typeText = view.findViewById(R.id.tv_type);
            goodsImage = view.findViewById(R.id.item_point_term_image);
            // getAdapterPosition is read when the tap happens, not when the holder was created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
