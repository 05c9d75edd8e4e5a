/*
 * Feeds a ListView-style widget with team members, showing each one's nickname, order count and a
 * level label. getView inflates a row only when no recycled view is supplied. It caches the row's
 * three text views in a holder stored as the view's tag, so later calls reuse them without
 * lookups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanTeamMember;

import java.util.List;

public class LoanTeamAdapter extends BaseAdapter {

    private Context context;
    private List<LoanTeamMember> members;
    private LayoutInflater inflater;

    public LoanTeamAdapter(Context context, List<LoanTeamMember> members) {
        this.context = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read without a check.
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows carry the holder set as their tag below; new rows create one and attach it
        // once.
        LoanTeamViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_loan_team, parent,false);
            holder = new LoanTeamViewHolder();

            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.levelText = convertView.findViewById(R.id.item_loan_team_level);
            holder.orderCountText = convertView.findViewById(R.id.item_loan_team_order_count);

            convertView.setTag(holder);
        } else {
            holder = (LoanTeamViewHolder) convertView.getTag();
        }

        LoanTeamMember member = members.get(position);
        holder.nameText.setText(member.getNickName());
        holder.orderCountText.setText("订单数(单)：" + member.getOrderCount());

        int proxyLevel = member.getProxyLevel();
        // Level 3 gets the first label; every other level, including unknown ones, falls through
        // to the second.
        if (proxyLevel == 3) {
            holder.levelText.setText("合伙人");
        } else {
            holder.levelText.setText("实习生");
        }

        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter and only caches the row's text
     * views.
     */
    static class LoanTeamViewHolder {
        private TextView nameText;
        private TextView levelText;
        private TextView orderCountText;
    }
}
