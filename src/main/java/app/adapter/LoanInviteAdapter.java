/*
 * Shows invited users in a RecyclerView, one layout_loan_invite row per LoanInvite, with nickname,
 * registration time and a level label. onCreateViewHolder creates the rows and onBindViewHolder
 * fills them. A row tap goes to the optional OnItemClickListener with its adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanInvite;
import listener.OnItemClickListener;
import app.util.DateUtil;

import java.util.List;

/**
 * 贷款邀请列表 Adapter
 *
 */
public class LoanInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanInvite> invites;   //邀请列表
    private OnItemClickListener itemClickListener;  //item点击监听器

    /**
     * 构造
     */
    public LoanInviteAdapter(Context context, List<LoanInvite> invites) {
        this.context = context;
        this.invites = invites;
    }

    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
        // invites must be non-null; the list is used as passed in and is not copied.
        return this.invites.size();
    }

    /**
     * 条目类型（按情况设置）
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        LoanInvite invite = invites.get(position);
        viewHolder.nickNameView.setText(invite.getNickName());
        long createTime = invite.getCreateTime();
        // A createTime of 0 or below means no time, so the row shows empty text instead of a
        // formatted date. The else branch matters because a reused holder would otherwise keep the
        // previous row's time.
        if (createTime > 0) {
            viewHolder.registerTimeView.setText("注册时间：" + DateUtil.formatMinute(createTime));
        } else {
            viewHolder.registerTimeView.setText("");
        }
        int proxyLevel = invite.getProxyLevel();
        // Level 3 shows 合伙人 in orange and level 4 shows 实习生 in purple. Any other level clears the
        // text and leaves the color from earlier binds, which is not visible on empty text.
        if (proxyLevel == 3) {
            viewHolder.levelView.setText("合伙人");
            viewHolder.levelView.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else if (proxyLevel == 4) {
            viewHolder.levelView.setText("实习生");
            viewHolder.levelView.setTextColor(ContextCompat.getColor(context, R.color.purple));
        } else {
            viewHolder.levelView.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_loan_invite, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nickNameView;          //昵称
        private TextView levelView;             //级别
        private TextView registerTimeView;      //注册时间

        ViewHolder(View v) {
            super(v);
            nickNameView = (TextView) v.findViewById(R.id.name);
            levelView = (TextView) v.findViewById(R.id.level);
            registerTimeView = (TextView) v.findViewById(R.id.time);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The listener is read at click time, so one set after the rows exist
                        // still applies.
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
