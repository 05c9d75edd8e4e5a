/*
 * Lists invite-friend categories, each with a title, a description, a horizontal strip of pictures
 * and a "more" area. Binding a row creates an InviteFriendPicAdapter2 over that category's
 * pictures. Picture taps are passed on as a pair of category index and picture index. Taps on the
 * "more" area report only the category index, taken from the holder's position at click time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendClassifyDetail;

import java.util.List;

import listener.OnItemClickListener;

public class InviteClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendClassifyDetail> detailList;

    private OnPicClickListener picClickListener;

    private OnMoreClickListener moreClickListener;

    public InviteClassifyAdapter(Context context, List<InviteFriendClassifyDetail> detailList) {
        this.context = context;
        this.detailList = detailList;
    }

    @Override
    public int getItemCount() {
        // detailList must not be null, since its size is read directly.
        return detailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InviteViewHolder viewHolder = (InviteViewHolder) holder;
        final InviteFriendClassifyDetail item = detailList.get(position);

        viewHolder.title.setText(item.getName());
        viewHolder.desc.setText(item.getContentDesc());

        // A new picture adapter is created on every bind over this category's picture list.
        InviteFriendPicAdapter2 picAdapter = new InviteFriendPicAdapter2(context, item.getList());
        viewHolder.picList.setAdapter(picAdapter);
        // position is the category index captured at bind time; pos is the picture index within
        // the strip. Tapping the first picture of the fourth category calls onPicClick(3, 0).
        picAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (picClickListener != null) {
                    picClickListener.onPicClick(position, pos);
                }
            }
        });
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setOnPicClickListener(OnPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite_friend, parent, false);
        return new InviteViewHolder(view);
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private RelativeLayout moreLayout;
        private RecyclerView picList;

        InviteViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.friends_more_pic);
            picList = (RecyclerView) itemView.findViewById(R.id.friends_pic_list);
            // Horizontal and not reversed, so pictures run left to right and scroll sideways
            // inside the vertical outer list.
            picList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreClickListener != null) {
                        // The category index is read at click time, so it matches the row's
                        // current place in the list.
                        moreClickListener.onMoreClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position);
    }

    /**
     * position is the category row; picPosition is the index within that category's picture list.
     */
    public interface OnPicClickListener {
        void onPicClick(int position, int picPosition);
    }
}
