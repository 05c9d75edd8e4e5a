/*
 * Renders product comments, with a nickname, text, avatar and creation time per row.
 * onBindViewHolder reads the comment at the bound position and shows a fixed message when the text
 * is blank. It loads the photo through ImageLoader with the constructor's Context and formats the
 * timestamp through DateUtil. Row taps go to the listener that is present when the tap happens.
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
import com.mall.fanxun.entity.MallGoodsComment;

import app.image.ImageLoader;
import app.util.DateUtil;
import app.util.ValidateUtils;
import listener.OnItemClickListener;
import transform.CircleTransform;

import java.util.Date;
import java.util.List;

public class MallGoodsCommentAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MallGoodsComment> comments;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MallGoodsCommentAdapter(Context context,
                                   List<MallGoodsComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        MallGoodsComment comment = comments.get(position);
        holder.nameView.setText(comment.getNickName());
        // Blank content is replaced by "此用户未填写评价", so the text line is never empty and never keeps
        // a recycled row's text.
        if (!ValidateUtils.isBlank(comment.getContent())) {
            holder.contentView.setText(comment.getContent());
        } else {
            holder.contentView.setText("此用户未填写评价");
        }
        // The avatar is loaded through a CircleTransform on every bind.
        ImageLoader.with(context).load(comment.getPhoto())
                .transform(new CircleTransform(context)).into(holder.avatarView);
        long time = comment.getCreateTime();
        // A time of 0 or less clears the field; without the else branch a recycled holder would
        // keep the previous comment's time.
        if (time > 0) {
            // The long is wrapped in java.util.Date, so it is read as milliseconds since the
            // epoch.
            holder.timeView.setText(DateUtil.format(new Date(time)));
        } else {
            holder.timeView.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_mall_goods_comment, parent, false);
        return new CommentViewHolder(itemView);
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;

        CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_comment_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_comment_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_comment_time);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position can be NO_POSITION while updates are pending.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
