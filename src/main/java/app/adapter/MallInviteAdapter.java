/*
 * Lists invited users with nickname, registration time and a coloured level title for two of the
 * levels. onBindViewHolder formats the timestamp with DateUtil.formatMinute and chooses the title
 * and colour from the proxy level. The Context kept from the constructor is used to resolve the
 * colours. Row taps go to an optional OnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallInvite;

import java.util.List;
import listener.OnItemClickListener;

public class MallInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MallInvite> invites;
    private OnItemClickListener clickListener;
    /**
     * Used only to resolve colour resources through ContextCompat in onBindViewHolder.
     */
    private Context context;

    public MallInviteAdapter(Context context, List<MallInvite> invites) {
        this.context = context;
        this.invites = invites;
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MallInviteViewHolder nViewHolder = (MallInviteViewHolder) holder;

        MallInvite invite = invites.get(position);

        nViewHolder.nickName.setText(invite.getNickName());

        long createTime = invite.getCreateTime();
        // A non-positive time is treated as missing and the whole text is cleared, so the prefix
        // is never shown without a time.
        if(createTime>0){
            nViewHolder.regTime.setText("注册时间："+DateUtil.formatMinute(createTime));
        }else{
            nViewHolder.regTime.setText("");
        }

        // Only levels 3 and 4 get a title and colour; each picks its own colour resource.
        int level = invite.getProxyLevel();
        if(level==3){  //合伙人
            nViewHolder.levelText.setText("合伙人");
            nViewHolder.levelText.setTextColor(ContextCompat.getColor(context, R.color.colorMallHPurple));
        }else if(level==4){  //实习生
            nViewHolder.levelText.setText("实习生");
            nViewHolder.levelText.setTextColor(ContextCompat.getColor(context, R.color.colorMallMallH2));
        }else{
            // Only the text is reset here. The colour stays whatever the holder last had, which
            // shows nothing while the text is empty.
            nViewHolder.levelText.setText("");
        }


    }


    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_invite, parent, false);
        return new MallInviteViewHolder(v);
    }

    private class MallInviteViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once when the holder is built, so binding only sets text.
         */
        private TextView nickName,levelText,regTime;

        MallInviteViewHolder(View view) {
            super(view);

            nickName = view.findViewById(R.id.text_name);
            levelText = view.findViewById(R.id.text_level);
            regTime = view.findViewById(R.id.text_time);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects later inserts and
                    // removals.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
