/*
 * Binds bargain records to rows that show a nickname, the bargain content, the amount cut and an
 * avatar. onCreateViewHolder inflates a single layout and BargainViewHolder caches its four views.
 * onBindViewHolder reads the record at the bound position and loads the photo through ImageLoader,
 * using the Context stored by the constructor. Row taps are forwarded to the listener that is set
 * when the tap happens.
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
import com.mall.fanxun.entity.MallGoodsBargainRecord;

import app.image.ImageLoader;
import app.util.NumberFormatter;
import app.util.ValidateUtils;
import listener.OnItemClickListener;
import transform.CircleTransform;

import java.util.List;

public class BargainRecordAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MallGoodsBargainRecord> records;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public BargainRecordAdapter(Context context,
                                List<MallGoodsBargainRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // When ValidateUtils.isListEmpty reports the list empty, the count is 0, so RecyclerView
        // never calls onBindViewHolder and records.get is not reached.
        return ValidateUtils.isListEmpty(records) ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type, so every holder is a BargainViewHolder and the cast in
        // onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BargainViewHolder holder = (BargainViewHolder) viewHolder;
        MallGoodsBargainRecord record = records.get(position);
        holder.nameView.setText(record.getNickName());
        holder.contentView.setText(record.getBargainContent());
        // The amount is prefixed with "砍掉" and suffixed with "元"; formatDecimal receives the money
        // value and 2.
        holder.amountView.setText("砍掉"
                + NumberFormatter.formatDecimal(record.getBargainMoney(), 2)
                + "元");
        // The photo goes through a CircleTransform and is requested again on every bind, including
        // rebinding of recycled rows.
        ImageLoader.with(context).load(record.getPhoto())
                .transform(new CircleTransform(context)).into(holder.avatarView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_mall_goods_bargain, parent, false);
        return new BargainViewHolder(itemView);
    }

    private class BargainViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView contentView;
        private TextView amountView;
        private ImageView avatarView;

        BargainViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position may be RecyclerView.NO_POSITION if the row is tapped while
                        // an update is pending.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
