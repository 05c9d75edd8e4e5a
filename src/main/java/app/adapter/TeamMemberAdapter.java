/*
 * Feeds team members to a list widget in one of two layouts chosen for the whole list. The
 * detailed row shows monthly activations and transaction volume; the simple row shows only the
 * name and invite label. getView inflates the layout that matches the current viewType and stores
 * a holder in the view's tag for reuse. It then fills the holder from the member at that position.
 * Layouts are switched through setViewType, which triggers a full rebind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.NumberFormatter;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalTeamMember;

import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    private List<TerminalTeamMember> members;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared by all positions: 0 selects the detailed layout, and any other value selects the
     * simple one.
     */
    private int viewType;

    public TeamMemberAdapter(Context context, List<TerminalTeamMember> members) {
        this.context = context;
        this.members = members;
        this.inflater = LayoutInflater.from(context);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Notifying makes every visible row rebind, so the new layout takes effect.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the adapter-wide type means the list only hands getView recycled views of the
        // current layout, so the tag cast there matches.
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, so there are two recycling pools. Values returned by
        // getItemViewType must lie between 0 and 1.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (viewType == 0) {
            TeamMemberDetailHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_team_member_detail, viewGroup, false);
                holder = new TeamMemberDetailHolder();
                holder.nickName = (TextView)convertView.findViewById(R.id.real_name);
                holder.activeCountText = (TextView)convertView.findViewById(R.id.active_count_text);
                holder.inviteLabel = (TextView)convertView.findViewById(R.id.invite_label);
                holder.transactionText = (TextView)convertView.findViewById(R.id.investment_text);
                convertView.setTag(holder);
            } else {
                holder = (TeamMemberDetailHolder)convertView.getTag();
            }
            TerminalTeamMember member = members.get(position);
            holder.nickName.setText(member.getNickName());
            holder.activeCountText.setText("月激活(台)："+member.getActiviteCount());
            // The total transaction is divided by 10000 to show units of ten thousand yuan. For
            // example, 125000 becomes 12.5 before two-decimal formatting.
            holder.transactionText.setText("月交易量(万元)：" + NumberFormatter.formatDecimal(member.getTotalTransaction()/10000d, 2));
            //团队邀请
            if (member.getInviteType() == 2) {
                // Invite type 2 shows no label, 1 shows the team invite label, and every other
                // value shows the personal label.
                holder.inviteLabel.setText("");
            } else if (member.getInviteType() == 1) {
                holder.inviteLabel.setText("团队邀请");
            } else {
                holder.inviteLabel.setText("个人专属");
            }
        } else {
            TeamMemberSimpleHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_team_member_simple, viewGroup, false);
                holder = new TeamMemberSimpleHolder();
                holder.nickName = (TextView)convertView.findViewById(R.id.real_name);
                holder.inviteLabel = (TextView)convertView.findViewById(R.id.invite_label);
                convertView.setTag(holder);
            } else {
                holder = (TeamMemberSimpleHolder)convertView.getTag();
            }
            TerminalTeamMember member = members.get(position);
            holder.nickName.setText(member.getNickName());
            //团队邀请
            if (member.getInviteType() == 2) {
                holder.inviteLabel.setText("");
            } else if (member.getInviteType() == 1) {
                holder.inviteLabel.setText("团队邀请");
            } else {
                holder.inviteLabel.setText("个人专属");
            }
        }
        return convertView;
    }

    private static class TeamMemberDetailHolder {
        private TextView nickName;
        private TextView activeCountText;
        private TextView transactionText;
        private TextView inviteLabel;
    }

    private static class TeamMemberSimpleHolder {
        private TextView nickName;
        private TextView inviteLabel;
    }
}
