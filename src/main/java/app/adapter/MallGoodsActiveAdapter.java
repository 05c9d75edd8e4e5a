/*
 * Lists mall goods at their activity price in a RecyclerView: each MallGoods becomes one
 * item_mall_goods_active row with name, ¥ price and picture. The holder finds its three views once
 * and forwards row taps, with the row's adapter position, to the listener set through
 * setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import java.util.List;
import listener.OnItemClickListener;

public class MallGoodsActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	private List<MallGoods> goods;
	private OnItemClickListener listener;
	private class MallGoodsActiveViewHolder extends RecyclerView.ViewHolder{
		private ImageView goodsImage;
		private TextView nameText;
		private TextView priceText;
		MallGoodsActiveViewHolder(View itemView){
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.nameText);
			priceText = (TextView)itemView.findViewById(R.id.priceText);
			goodsImage = (ImageView)itemView.findViewById(R.id.goodsImage);
			// The anonymous listener reads the adapter's listener field on each tap. A listener
			// set after rows already exist still gets their taps. The position may be NO_POSITION
			// (-1) while a row is being removed.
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
	public MallGoodsActiveAdapter(Context context,List<MallGoods> goods){
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getItemCount(){
		return goods.size();
	}

	@Override
	public int getItemViewType(int position){
		// Returns the default single view type, so every row uses the item_mall_goods_active
		// layout.
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_goods_active,parent,false);
		return new MallGoodsActiveViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		MallGoodsActiveViewHolder viewHolder = (MallGoodsActiveViewHolder)holder;
		MallGoods item = goods.get(position);
		viewHolder.nameText.setText(item.getGoodsName());
		// Uses getActivePrice for every item, whatever its goods type, shown with a ¥ prefix and 2
		// decimals.
		viewHolder.priceText.setText("¥" + NumberFormatter.formatDecimal(item.getActivePrice(),2));
		// The image is loaded through the app's ImageLoader with no transform, into the holder's
		// image view.
		ImageLoader.with(context).load(item.getGoodsPic()).into(viewHolder.goodsImage);
	}

	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
}
