/*
 * Lists terminal allowance settlements and can append one footer view after them. The footer is a
 * single View passed in through setFooterView. getItemCount adds a slot for it only when the list
 * is non-empty, and getItemViewType marks that last slot as type 0. onCreateViewHolder wraps the
 * footer view itself for type 0, and onBindViewHolder skips binding it. Every other row is an
 * item_terminal_allowance showing order count, amount, rate, reward, settlement time and a settled
 * or unsettled status.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerminalAllowance;

import java.util.List;
import listener.OnItemClickListener;

public class TerminalAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private List<TerminalAllowance> allowances;
	private OnItemClickListener listener;
	private Context context;
	/**
	 * Null until setFooterView is called. While it is null, the adapter shows only data rows.
	 */
	private View footerView;
	private class TerminalAllowanceViewHolder extends RecyclerView.ViewHolder{
		private TextView settlementTimeText;
		private TextView statusText;
		private TextView orderCountText;
		private TextView transactionText;
		private TextView rateText;
		private TextView rewardText;
		private LinearLayout statusBackground;
		TerminalAllowanceViewHolder(View itemView){
			super(itemView);
			// The footer holder leaves all view fields null and gets no tap handler. This is why
			// binding returns early for type 0.
			if(itemView == footerView){
				return;
			}
			rateText = (TextView)itemView.findViewById(R.id.rateText);
			settlementTimeText = (TextView)itemView.findViewById(R.id.timeText);
			itemView.findViewById(R.id.timeHintText);
			statusText = (TextView)itemView.findViewById(R.id.statusText);
			orderCountText = (TextView)itemView.findViewById(R.id.orderCountText);
			transactionText = (TextView)itemView.findViewById(R.id.moneyText);
			rewardText = (TextView)itemView.findViewById(R.id.rewardText);
			statusBackground = (LinearLayout)itemView.findViewById(R.id.statusBackground);
			itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(listener != null){
						listener.onItemClick(v,getAdapterPosition());
					}
				}
			});
		}
	}
	public TerminalAllowanceAdapter(Context context,List<TerminalAllowance> allowances){
		this.context = context;
		this.allowances = allowances;
	}
	/**
	 * Announces the footer's insertion at index allowances.size(), the slot after the last data
	 * row. With an empty or null list nothing is announced, which matches getItemCount counting no
	 * footer in that case.
	 */
	public void setFooterView(View footerView){
		this.footerView = footerView;
		if(!ValidateUtils.isListEmpty(allowances)){
			notifyItemInserted(allowances.size());
		}
	}

	@Override
	public int getItemCount(){
		// Example: 3 allowances and a footer give 4 rows, with the footer at position 3. A footer
		// with an empty list gives 0. No footer and a null list also give 0.
		int count = 0;
		if(footerView == null){
			count = allowances != null?allowances.size():0;
		}else{
			if(!ValidateUtils.isListEmpty(allowances)){
				count = allowances.size() + 1;
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position){
		// Type 0 is the footer and occurs only at position allowances.size(). All other positions
		// are data rows of type 1.
		if(footerView != null && position == allowances.size()){
			return 0;
		}
		return 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		if(footerView != null && viewType == 0){
			return new TerminalAllowanceViewHolder(footerView);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_allowance,parent,false);
		return new TerminalAllowanceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		// The footer has no data and null fields, so it must be skipped before allowances.get,
		// whose index would be one past the end of the list.
		if(getItemViewType(position) == 0){
			return;
		}
		TerminalAllowance item = allowances.get(position);
		TerminalAllowanceViewHolder viewHolder = (TerminalAllowanceViewHolder)holder;
		viewHolder.orderCountText.setText(item.getTeamOrderCount() + "单");
		viewHolder.transactionText.setText("¥" + NumberFormatter.formatDecimal(item.getTeamTransacation(),2));
		viewHolder.rewardText.setText("¥" + NumberFormatter.formatDecimal(item.getTeamManageReward(),2));
		// The proportion is scaled to a percent before formatting to 3 decimals: 0.0125 becomes
		// 1.25, followed by a % sign.
		viewHolder.rateText.setText(NumberFormatter.formatDecimal(item.getTeamManageProportions() * 100,3) + "%");
		viewHolder.settlementTimeText.setText(item.getSettlementTime());
		int status = item.getState();
		// State 1 shows 已结算 (settled) with the aaa circle and a grey time color. Any other state
		// shows 未结算 (unsettled) with the e5b649 circle and color. Each branch sets text,
		// background and color, so recycled rows never keep the other state.
		if(status == 1){
			viewHolder.statusText.setText("已结算");
			viewHolder.statusBackground.setBackgroundResource(R.drawable.shape_circle_aaa);
			viewHolder.settlementTimeText.setTextColor(Color.parseColor("#cccccc"));
		}else{
			viewHolder.statusText.setText("未结算");
			viewHolder.statusBackground.setBackgroundResource(R.drawable.shape_circle_e5b649);
			viewHolder.settlementTimeText.setTextColor(ContextCompat.getColor(context,R.color.color_e5b649));
		}
	}

	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
}
