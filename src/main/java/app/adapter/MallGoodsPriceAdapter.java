/*
 * Lists mall goods with a size-styled price and an optional points-reward line. formatPrice builds
 * the price text with a small ¥ sign, large integer digits and small decimals. onBindViewHolder
 * chooses the activity or sale price and the tag background from the goods type, in the same way
 * as the commission list. It shows the reward line only when the goods has a positive back rate.
 * Row taps are forwarded, with their adapter position, to the listener set through
 * setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.NetworkUtils;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import java.util.List;
import listener.OnItemClickListener;

public class MallGoodsPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	private List<MallGoods> goods;
	private OnItemClickListener listener;
	private class MallGoodsPriceViewHolder extends RecyclerView.ViewHolder{
		private ImageView goodsImage;
		private ImageView tagBackground;
		private TextView nameText;
		private TextView priceText;
		private TextView descText;
		private TextView originalPriceText;
		private TextView rateText;
		MallGoodsPriceViewHolder(View itemView){
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.nameText);
			descText = (TextView)itemView.findViewById(R.id.descText);
			priceText = (TextView)itemView.findViewById(R.id.priceText);
			originalPriceText = (TextView)itemView.findViewById(R.id.originalPriceText);
			itemView.findViewById(R.id.memberPriceText);
			itemView.findViewById(R.id.memberTag);
			rateText = (TextView)itemView.findViewById(R.id.rewardTipText);
			goodsImage = (ImageView)itemView.findViewById(R.id.goodsPicImage);
			tagBackground = (ImageView)itemView.findViewById(R.id.tagBackground);
			// Strikes through the original price. setFlags overwrites the paint's flags, so
			// anti-aliasing is set again together with the strike flag.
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
	public MallGoodsPriceAdapter(Context context,List<MallGoods> goods){
		this.context = context;
		this.goods = goods;
		AgentNavigator.getShopLevel(context);
	}
	/**
	 * Splits the price text at its first '.' into three size spans: the ¥ at 12sp, the integer
	 * digits at 16sp, and the dot and decimals at 12sp. For ¥12.50 the dot is at index 3, so the
	 * spans cover 0..1, 1..3 and 3..6. The text needs a '.' after the ¥, since indexOf gives the
	 * span bounds.
	 */
	private SpannableString formatPrice(double price){
		String priceStr = "¥" + NumberFormatter.formatDecimal(price,2);
		SpannableString spannableString = new SpannableString(priceStr);
		// AbsoluteSizeSpan(int) takes pixels, so each sp size is converted through
		// NetworkUtils.spToPx with this adapter's context.
		spannableString.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context,12)),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context,16)),1,priceStr.indexOf("."),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(NetworkUtils.spToPx(context,12)),priceStr.indexOf("."),priceStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	@Override
	public int getItemCount(){
		// A null list counts as zero rows.
		return goods == null?0:goods.size();
	}

	@Override
	public int getItemViewType(int position){
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_goods_price,parent,false);
		return new MallGoodsPriceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		MallGoodsPriceViewHolder viewHolder = (MallGoodsPriceViewHolder)holder;
		MallGoods item = goods.get(position);
		viewHolder.nameText.setText(item.getGoodsName());
		viewHolder.descText.setText(item.getGoodsDesc());
		viewHolder.originalPriceText.setText("¥" + NumberFormatter.formatDecimal(item.getOriginalPrice(),2));
		int goodsType = item.getGoodsType();
		// Types 2, 3 and 4 use the activity price with the jifen, group or exp tag background
		// respectively. Every other type uses the sale price and the normal background.
		if(goodsType == 3 || goodsType == 2 || goodsType == 4){
			viewHolder.priceText.setText(formatPrice(item.getActivePrice()));
			if(goodsType == 3){
				viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_group);
			}else if(goodsType == 2){
				viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_jifen);
			}else{
				viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_exp);
			}
		}else{
			viewHolder.priceText.setText(formatPrice(item.getSalePrice()));
			viewHolder.tagBackground.setBackgroundResource(R.drawable.bg_price_normal);
		}

		double backRate = item.getIntergalBackRate();
		// A back rate of 0 or less hides the line but keeps its space. Otherwise the rate is
		// scaled by 100 and formatted by formatTrimZeros to 2 places, so 0.05 yields 5. The text
		// reads 奖励实付金额 5%积分 (points worth 5% of the amount paid).
		if(backRate > 0){
			viewHolder.rateText.setVisibility(View.VISIBLE);
			viewHolder.rateText.setText("奖励实付金额" + NumberFormatter.formatTrimZeros(backRate*100,2) + "%积分");
		}else{
			viewHolder.rateText.setVisibility(View.INVISIBLE);
			// Clearing the text as well keeps a recycled row from holding the previous goods'
			// rate.
			viewHolder.rateText.setText("");
		}

		// The picture is loaded with no transform into the holder's goods image view.
		ImageLoader.with(context).load(item.getGoodsPic()).into(viewHolder.goodsImage);
	}

	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
}
