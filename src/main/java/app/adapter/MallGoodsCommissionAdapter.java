/*
 * Lists mall goods with their prices and, for some shop levels, the reward earned per sale. The
 * shop level is read once from AgentNavigator in the constructor and kept in partnerType, so a
 * later level change is not reflected until a new adapter is built. onBindViewHolder picks the
 * price and tag background from the goods type and shows a member price only for type 5. It shows
 * a reward line only for levels 3 and 4. Row taps go to the listener set through
 * setOnItemClickListener, with the row's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import java.util.List;
import listener.OnItemClickListener;

public class MallGoodsCommissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Shop level from AgentNavigator.getShopLevel at construction. 3 shows getPartnerCommission, 4
	 * shows getInternCommission, and any other value hides the reward line.
	 */
	private int partnerType;
	private Context context;
	private List<MallGoods> goods;
	private OnItemClickListener listener;
	private class MallGoodsCommissionViewHolder extends RecyclerView.ViewHolder{
		private ImageView goodsImage;
		private ImageView tagBackground;
		private TextView nameText;
		private TextView priceText;
		private TextView descText;
		private TextView originalPriceText;
		private TextView memberPriceText;
		private TextView memberTag;
		private TextView commissionText;
		MallGoodsCommissionViewHolder(View itemView){
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.nameText);
			descText = (TextView)itemView.findViewById(R.id.descText);
			priceText = (TextView)itemView.findViewById(R.id.priceText);
			originalPriceText = (TextView)itemView.findViewById(R.id.originalPriceText);
			memberPriceText = (TextView)itemView.findViewById(R.id.memberPriceText);
			memberTag = (TextView)itemView.findViewById(R.id.memberTag);
			commissionText = (TextView)itemView.findViewById(R.id.rewardTipText);
			goodsImage = (ImageView)itemView.findViewById(R.id.goodsPicImage);
			tagBackground = (ImageView)itemView.findViewById(R.id.tagBackground);
			// Draws the original price struck through. setFlags replaces all existing paint flags,
			// so the anti-alias flag is passed again alongside the strike flag.
			originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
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
	public MallGoodsCommissionAdapter(Context context,List<MallGoods> goods){
		this.context = context;
		this.goods = goods;
		partnerType = AgentNavigator.getShopLevel(context);
	}

	@Override
	public int getItemCount(){
		// A null list counts as zero rows, so the adapter can be attached before data arrives.
		return goods == null?0:goods.size();
	}

	@Override
	public int getItemViewType(int position){
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_goods_commission,parent,false);
		return new MallGoodsCommissionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		MallGoodsCommissionViewHolder viewHolder = (MallGoodsCommissionViewHolder)holder;
		MallGoods item = goods.get(position);
		viewHolder.nameText.setText(item.getGoodsName());
		viewHolder.descText.setText(item.getGoodsDesc());
		viewHolder.originalPriceText.setText("¥" + NumberFormatter.formatDecimal(item.getOriginalPrice(),2));
		int goodsType = item.getGoodsType();
		// Types 2, 3 and 4 show the activity price, each with its own tag background: jifen for 2,
		// group for 3, exp for 4. Any other type, 5 included, shows the sale price on the normal
		// background.
		if(goodsType == 3 || goodsType == 2 || goodsType == 4){
			viewHolder.priceText.setText("¥" + NumberFormatter.formatDecimal(item.getActivePrice(),2));
			if(goodsType == 3){
				viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_group);
			}else if(goodsType == 2){
				viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_jifen);
			}else{
				viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_exp);
			}
		}else{
			viewHolder.priceText.setText("¥" + NumberFormatter.formatDecimal(item.getSalePrice(),2));
			viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_normal);
		}

		//会员价
		if(item.getGoodsType() == 5){
			viewHolder.memberTag.setVisibility(View.VISIBLE);
			viewHolder.memberPriceText.setVisibility(View.VISIBLE);
			viewHolder.memberPriceText.setText("¥" + NumberFormatter.formatDecimal(item.getMemberPrice(),2));
		}else{
			viewHolder.memberTag.setVisibility(View.INVISIBLE);
			viewHolder.memberPriceText.setVisibility(View.INVISIBLE);
		}
		//奖励
		if(partnerType == 3){
			viewHolder.commissionText.setVisibility(View.VISIBLE);
			viewHolder.commissionText.setText("奖励" + NumberFormatter.formatDecimal(item.getPartnerCommission(),2) + "元");
		}else if(partnerType == 4){
			viewHolder.commissionText.setVisibility(View.VISIBLE);
			viewHolder.commissionText.setText("奖励" + NumberFormatter.formatDecimal(item.getInternCommission(),2) + "元");
		}else{
			viewHolder.commissionText.setVisibility(View.GONE);
		}
		// The picture is loaded last, with no transform, into the holder's goods image view.
		ImageLoader.with(context).load(item.getGoodsPic()).into(viewHolder.goodsImage);
	}

	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
}
