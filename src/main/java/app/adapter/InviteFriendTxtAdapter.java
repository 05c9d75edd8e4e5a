/*
 * Lists invite text snippets, one TextView per row, from the list given to the constructor.
 * onCreateViewHolder inflates one layout, TxtViewHolder caches its view, and onBindViewHolder
 * copies the item's content into it. Tapping a row sends the view and the adapter position to the
 * current OnItemClickListener, if one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendTxt;

import listener.OnItemClickListener;

import java.util.List;

public class InviteFriendTxtAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InviteFriendTxt> txts;
    private OnItemClickListener onItemClickListener;

    public InviteFriendTxtAdapter(Context context, List<InviteFriendTxt> txts) {
        this.txts = txts;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so items added to it appear once the adapter is notified.
        return txts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type keeps the TxtViewHolder cast in onBindViewHolder valid.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TxtViewHolder holder = (TxtViewHolder) viewHolder;
        InviteFriendTxt txt = txts.get(position);
        holder.contentView.setText(txt.getContent());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_invite_friend_txt, parent, false);
        return new TxtViewHolder(itemView);
    }

    private class TxtViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;

        TxtViewHolder(View itemView) {
            super(itemView);
            // The snippet text goes into the layout's tv_name view.
            contentView = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
