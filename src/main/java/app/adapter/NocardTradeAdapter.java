/*
 * Lists no-card trade records in a RecyclerView, one item_nocard_trade row per NocardTrade, with
 * the trade amount, the commission and the trade time. Holders find their three text views once
 * and forward row taps, with the current adapter position, to the listener set through
 * setOnItemClickListener. onBindViewHolder reads the item at that position from the list held by
 * reference.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardTrade;

import java.util.Date;
import java.util.List;
import listener.OnItemClickListener;

public class NocardTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private List<NocardTrade> trades;
	private OnItemClickListener listener;
	private class NocardTradeViewHolder extends RecyclerView.ViewHolder{
		private TextView amountText;
		private TextView commissionText;
		private TextView timeText;
		NocardTradeViewHolder(View itemView){
			super(itemView);
			amountText = (TextView)itemView.findViewById(R.id.amountText);
			commissionText = (TextView)itemView.findViewById(R.id.commissionText);
			timeText = (TextView)itemView.findViewById(R.id.timeText);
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
	public NocardTradeAdapter(Context context,List<NocardTrade> trades){
		this.trades = trades;
	}

	@Override
	public int getItemCount(){
		// Counts the list given to the constructor. The caller must notify the adapter after
		// changing that list.
		return trades.size();
	}

	@Override
	public int getItemViewType(int position){
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		// Inflating with the parent and attachToRoot false gives the row the parent's layout
		// params without adding it; RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocard_trade,parent,false);
		return new NocardTradeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		NocardTradeViewHolder viewHolder = (NocardTradeViewHolder)holder;
		NocardTrade item = trades.get(position);
		// Both money values are formatted to 2 decimals and end with 元 (yuan).
		viewHolder.amountText.setText(NumberFormatter.formatDecimal(item.getTradeAmount(),2) + "元");
		viewHolder.commissionText.setText(NumberFormatter.formatDecimal(item.getCommissionMoney(),2) + "元");
		long transTime = item.getTransTime();
		// transTime is read as epoch milliseconds through new Date and shown after 交易时间： (trade
		// time). Zero or negative shows an empty time, and the else branch clears text left in a
		// recycled row.
		if(transTime > 0){
			viewHolder.timeText.setText("交易时间：" + DateUtil.format(new Date(transTime)));
		}else{
			viewHolder.timeText.setText("");
		}
	}

	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
}
