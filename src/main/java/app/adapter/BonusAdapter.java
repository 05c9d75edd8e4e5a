/*
 * Shows a list of bonus records in a RecyclerView, one item_bonus row per Bonus in the list given
 * to the constructor. onCreateViewHolder inflates a row, and its holder looks up the six text
 * views once and sends row taps to the listener set through setOnItemClickListener.
 * onBindViewHolder then fills the name, date, amount, type and a used or unused badge from the
 * Bonus at that position. The constructor keeps the caller's list by reference, so the caller
 * changes it and then notifies the adapter.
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
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Bonus;

import java.util.List;
import listener.OnItemClickListener;

public class BonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	private List<Bonus> bonuses;
	private OnItemClickListener listener;
	private class BonusViewHolder extends RecyclerView.ViewHolder{
		private TextView nameText;
		private TextView timeText;
		private TextView amountText;
		private TextView typeText;
		private TextView unusedBadge;
		private TextView usedBadge;
		BonusViewHolder(View itemView){
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.nameText);
			timeText = (TextView)itemView.findViewById(R.id.timeText);
			amountText = (TextView)itemView.findViewById(R.id.moneyText);
			typeText = (TextView)itemView.findViewById(R.id.typeText);
			unusedBadge = (TextView)itemView.findViewById(R.id.unusedBadge);
			usedBadge = (TextView)itemView.findViewById(R.id.usedBadge);
			// A tap reports getAdapterPosition(), the row's current place in the list.
			// RecyclerView gives NO_POSITION (-1) while a row is being removed or rebound. With a
			// null listener, taps do nothing.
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
	public BonusAdapter(Context context,List<Bonus> bonuses){
		this.context = context;
		this.bonuses = bonuses;
	}

	@Override
	public int getItemCount(){
		return bonuses.size();
	}

	@Override
	public int getItemViewType(int position){
		// Every row uses the default single view type, so one layout and one holder class serve
		// all rows.
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bonus,parent,false);
		return new BonusViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		BonusViewHolder viewHolder = (BonusViewHolder)holder;
		Bonus item = bonuses.get(position);
		viewHolder.nameText.setText(item.getActivitiesName());
		long createTime = item.getCreateTime();
		// A createTime of zero or less is shown as an empty date. The else branch also clears any
		// date left over from the bonus a recycled row showed before.
		if(createTime > 0){
			viewHolder.timeText.setText(DateUtil.formatDate(createTime));
		}else{
			viewHolder.timeText.setText("");
		}
		// The amount is always shown as a gain: a plus sign, then the money formatted to 2 decimal
		// places.
		viewHolder.amountText.setText("+" + NumberFormatter.formatDecimal(item.getMoney(),2));
		String typeName = item.getActivitiesTypeName();
		// A type name T is shown as [T]. A blank name leaves the field empty rather than showing
		// empty brackets.
		if(!ValidateUtils.isBlank(typeName)){
			viewHolder.typeText.setText("[" + typeName + "]");
		}else{
			viewHolder.typeText.setText("");
		}
		// Status 1 shows the used badge and a grey amount. Any other status shows the unused badge
		// and the bonus amount color. Both badges and the color are set in each branch, so a
		// recycled row never mixes states.
		if(item.getApplyStatus() == 1){
			viewHolder.unusedBadge.setVisibility(View.GONE);
			viewHolder.usedBadge.setVisibility(View.VISIBLE);
			viewHolder.amountText.setTextColor(ContextCompat.getColor(context,R.color.color_aaa));
		}else{
			viewHolder.unusedBadge.setVisibility(View.VISIBLE);
			viewHolder.usedBadge.setVisibility(View.GONE);
			viewHolder.amountText.setTextColor(ContextCompat.getColor(context,R.color.color_bonus_amount));
		}
	}

	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
}
