/*
 * Lists team members in a RecyclerView as one visually grouped block. The first and last rows get
 * top and bottom backgrounds and the rows between get a middle one, while the divider is hidden
 * under the last row. Each row shows the nickname, a labelled registration time, and a tier label
 * chosen from the proxy level, blank for unknown levels. Clicks report the row's current position
 * to the listener if one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Team;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Team> teams;
    private OnItemClickListener itemClickListener;

    public TeamAdapter(Context context, List<Team> teams) {
        this.teams = teams;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_list, parent, false);
        return new TeamHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamHolder milestoneHolder = (TeamHolder) holder;
        // The divider is hidden only under the last row. It is set back to VISIBLE otherwise,
        // because a recycled row may have been last before.
        if (position == teams.size() - 1) {
            milestoneHolder.dividerView.setVisibility(View.GONE);
        } else {
            milestoneHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // The size check comes first, so a single row, which is both first and last, gets the
        // whole-item background. With 3 teams, rows 0, 1 and 2 get top, center and bottom; with 2
        // teams, they get only top and bottom.
        if (teams.size() <= 1) {
            milestoneHolder.backgroundView.setBackgroundResource(R.drawable.bg_item);
        } else if (position == 0) {
            milestoneHolder.backgroundView.setBackgroundResource(R.drawable.bg_item_top);
        } else if (position == teams.size() - 1) {
            milestoneHolder.backgroundView.setBackgroundResource(R.drawable.bg_item_bottom);
        } else {
            milestoneHolder.backgroundView.setBackgroundResource(R.drawable.bg_item_center);
        }
        Team team = teams.get(position);
        milestoneHolder.nameView.setText(team.getNickName());
        // The creation time is appended as the entity returns it, with no date formatting here.
        milestoneHolder.dateView.setText("注册时间：" + team.getCreateTime());
        int proxy_level = team.getProxy_level();
        // Levels 0 to 5 map to tier labels rising from ordinary user through ordinary, silver,
        // gold and platinum member to diamond member. Any other level clears the label so a
        // recycled row does not keep a stale tier.
        switch (proxy_level) {
            case 0:
                milestoneHolder.levelView.setText("普通用户");
                break;
            case 1:
                milestoneHolder.levelView.setText("普通会员");
                break;
            case 2:
                milestoneHolder.levelView.setText("白银会员");
                break;
            case 3:
                milestoneHolder.levelView.setText("黄金会员");
                break;
            case 4:
                milestoneHolder.levelView.setText("铂金会员");
                break;
            case 5:
                milestoneHolder.levelView.setText("钻石会员");
                break;
            default:
                milestoneHolder.levelView.setText("");

        }

    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Read by each row's click handler when the click happens, so it can be set after rows are
        // built.
        this.itemClickListener = listener;
    }

    private class TeamHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView levelView;
        private TextView dateView;
        private LinearLayout backgroundView;
        private ImageView dividerView;

        TeamHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name_view);
            levelView = itemView.findViewById(R.id.level_view);
            dateView = itemView.findViewById(R.id.date_view);
            backgroundView = itemView.findViewById(R.id.background_view);
            dividerView = itemView.findViewById(R.id.divider_view);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports getAdapterPosition at click time, the row's current index in the
                        // list.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }


}
