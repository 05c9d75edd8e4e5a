/*
 * Lists terminal invitations in a RecyclerView, one layout_terminal_invite row per TerminalInvite.
 * Each row shows the invite type, nickname, count of activated terminals, registration time and
 * agent level. An icon appears only for fictitious personal invites. onBindViewHolder derives
 * every label from codes on the entity and sets every view on each bind, so reused holders carry
 * nothing over. Row taps go to the optional OnItemClickListener.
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
import com.mall.fanxun.entity.TerminalInvite;
import listener.OnItemClickListener;
import app.util.DateUtil;

import java.util.List;

/**
 * 终端邀请列表 Adapter
 *
 */
public class TerminalInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<TerminalInvite> invites;           //邀请列表

    /**
     * 构造
     */
    public TerminalInviteAdapter(Context context, List<TerminalInvite> invites) {
        this.invites = invites;
    }


    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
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
        TerminalInvite invite = invites.get(position);
        int inviteType = invite.getInviteType();
        // Only type 0 is 个人专属; every other value, not only 1, is labelled 团队邀请.
        if (inviteType == 0) {
            viewHolder.inviteTypeView.setText("个人专属");
        } else {
            viewHolder.inviteTypeView.setText("团队邀请");
        }
        String nickName;
        // When getFictitious() is 1, "  (未申请)" is appended to the nickname, and the icon shows
        // only if inviteType is also 0. So fictitious 1 with type 0 shows both the suffix and the
        // icon, and fictitious 1 with type 2 shows the suffix alone. Any other fictitious value
        // shows neither.
        if (invite.getFictitious() == 1) {
            nickName = invite.getNickName() + "  (未申请)";
            if (inviteType == 0) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
        } else {
            nickName = invite.getNickName();
            viewHolder.iconView.setVisibility(View.GONE);
        }
        viewHolder.nickNameView.setText(nickName);
        // For example, activeNum 5 shows as "[已激活5台]".
        viewHolder.activeNumView.setText("[已激活" + invite.getActiveNum() + "台]");
        long createTime = invite.getCreateTime();
        if (createTime > 0) {
            viewHolder.createTimeView.setText("注册时间：" + DateUtil.formatMinute(createTime));
        } else {
            viewHolder.createTimeView.setText("");
        }
        // agentLv is a String. Comparing with "1".equals(...) keeps a null level from throwing and
        // sends it to the empty-text branch. "1" maps to 分公司, "2" to 总监 and "3" to 合伙人.
        String agentLevel = invite.getAgentLv();
        if ("1".equals(agentLevel)) {
            viewHolder.agentLevelView.setText("分公司");
        } else if ("2".equals(agentLevel)){
            viewHolder.agentLevelView.setText("总监");
        } else if ("3".equals(agentLevel)) {
            viewHolder.agentLevelView.setText("合伙人");
        } else {
            viewHolder.agentLevelView.setText("");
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
                .inflate(R.layout.layout_terminal_invite, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nickNameView;          //终端昵称
        private TextView inviteTypeView;        //邀请类型
        private TextView agentLevelView;        //等级
        private TextView createTimeView;          //注册时间
        private TextView activeNumView;         //激活台数
        private ImageView iconView;             //图标

        ViewHolder(View v) {
            super(v);
            nickNameView = (TextView) v.findViewById(R.id.name);
            agentLevelView = (TextView) v.findViewById(R.id.level);
            createTimeView = (TextView) v.findViewById(R.id.time);
            inviteTypeView = (TextView) v.findViewById(R.id.inviteType);
            activeNumView = (TextView) v.findViewById(R.id.num);
            iconView = (ImageView) v.findViewById(R.id.icon);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads itemClickListener when clicked; the position passed can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
