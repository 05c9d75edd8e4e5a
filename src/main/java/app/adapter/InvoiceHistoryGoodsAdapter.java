/*
 * Binds invoice-history goods rows for BaseListAdapter. initViews stores the row's views in
 * adapter-level fields, and bindItem writes one InvoiceHistoryRelateGood into them. bindItem
 * therefore depends on initViews having set those fields for the same row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import transform.CornerTransform;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InvoiceHistoryRelateGood;

import java.util.List;
import listener.BaseListAdapter;
import listener.BaseViewHolder;

public class InvoiceHistoryGoodsAdapter extends BaseListAdapter<InvoiceHistoryRelateGood>{
	private ImageView goodsImage;
	private TextView firstBadge;
	private TextView nameView;
	private TextView priceView;
	private TextView timeView;
	public InvoiceHistoryGoodsAdapter(Context context,List<InvoiceHistoryRelateGood> data){
		super(context,data);
	}
	@Override
	protected void initViews(BaseViewHolder holder,int viewType){
		goodsImage = (ImageView)holder.findViewById(R.id.goodsImage);
		firstBadge = (TextView)holder.findViewById(R.id.firstBadge);
		nameView = (TextView)holder.findViewById(R.id.nameText);
		priceView = (TextView)holder.findViewById(R.id.moneyText);
		timeView = (TextView)holder.findViewById(R.id.timeText);
	}

	@Override
	protected void bindItem(BaseViewHolder holder,InvoiceHistoryRelateGood item,int position){
		// Only the first row shows the badge. Other rows hide it explicitly, so a reused view does
		// not keep it.
		if(position == 0){
			firstBadge.setVisibility(View.VISIBLE);
		}else{
			firstBadge.setVisibility(View.GONE);
		}
		nameView.setText(item.getGoodsName());
		// The price gets a ¥ prefix and 2 decimals. createTime is shown exactly as the text it
		// arrives as, with no date formatting.
		priceView.setText("¥" + NumberFormatter.formatDecimalText(item.getGoodsPrice(),2));
		timeView.setText(item.getCreateTime());
		// The goods picture goes through CornerTransform with 5 as its argument, against 3 in the
		// invoice order list.
		ImageLoader.with(context).load(item.getGoodsPic()).transform(new CornerTransform(context,5)).into(goodsImage);
	}
	@Override
	protected int getLayoutId(int viewType){
		return R.layout.list_item_invoice_gather_goods;
	}
}
