/*
 * Shows partner entries with nickname, text content, a round avatar and a creation time. Avatars
 * load through ImageLoader with a CircleTransform, and times are formatted by
 * DateUtil.formatSmartDate. A tap on a row goes to an optional OnItemClickListener with the row's
 * current position.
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
import com.mall.fanxun.entity.IntentionPartner;

import java.util.List;

import app.util.DateUtil;
import listener.OnItemClickListener;
import transform.CircleTransform;

public class PartnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<IntentionPartner> partnerList;
    private OnItemClickListener itemClickListener;

    public PartnerAdapter(Context context, List<IntentionPartner> partnerList) {
        this.context = context;
        this.partnerList = partnerList;
    }

    @Override
    public int getItemCount() {
        // partnerList must not be null, since its size is read directly.
        return partnerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerViewHolder viewHolder = (PartnerViewHolder) holder;
        IntentionPartner item = partnerList.get(position);

        viewHolder.nickName.setText(item.getNickName());
        viewHolder.content.setText(item.getContent());
        // CircleTransform is applied to the loaded photo before it is placed in the avatar view.
        app.image.ImageLoader.with(context).load(item.getPhoto()).transform(new CircleTransform(context))
                .into(viewHolder.avatar);
        long createTime = item.getCreateTime();
        // Only positive timestamps are formatted. For zero or negative values the text is set to
        // an empty string, so a recycled holder does not keep the previous partner's time.
        if (createTime > 0) {
            viewHolder.createTime.setText(DateUtil.formatSmartDate(Long.valueOf(createTime)));
        } else {
            viewHolder.createTime.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_partner, parent, false);
        return new PartnerViewHolder(view);
    }

    private class PartnerViewHolder extends RecyclerView.ViewHolder {
        private TextView nickName;
        private TextView createTime;
        private TextView content;
        private ImageView avatar;

        PartnerViewHolder(View itemView) {
            super(itemView);
            nickName = (TextView) itemView.findViewById(R.id.tv_name);
            createTime = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.partner_content);
            avatar = (ImageView) itemView.findViewById(R.id.partner_avatar);

            // The handler reads itemClickListener at click time, so setting the listener after
            // rows are shown still takes effect.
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
