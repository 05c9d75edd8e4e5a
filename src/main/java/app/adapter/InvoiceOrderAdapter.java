/*
 * Binds selectable invoice order rows for BaseListAdapter. initViews stores the row's views in
 * adapter-level fields, and bindItem fills them from one InvoiceOrder. toggleChoosed flips an
 * order's choosed flag, and bindItem turns that flag into the checked or unchecked icon.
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
import com.mall.fanxun.entity.InvoiceOrder;

import java.util.List;
import listener.BaseListAdapter;
import listener.BaseViewHolder;

public class InvoiceOrderAdapter extends BaseListAdapter<InvoiceOrder>{
	private ImageView checkImage;
	private ImageView goodsImage;
	private TextView firstBadge;
	private TextView nameText;
	private TextView priceText;
	private TextView timeText;
	public InvoiceOrderAdapter(Context context,List<InvoiceOrder> data){
		super(context,data);
	}
	@Override
	protected void initViews(BaseViewHolder holder,int viewType){
		checkImage = (ImageView)holder.findViewById(R.id.checkImage);
		goodsImage = (ImageView)holder.findViewById(R.id.goodsImage);
		nameText = (TextView)holder.findViewById(R.id.nameText);
		priceText = (TextView)holder.findViewById(R.id.moneyText);
		timeText = (TextView)holder.findViewById(R.id.timeText);
		firstBadge = (TextView)holder.findViewById(R.id.firstBadge);
	}

	/**
	 * Flips the flag on the order at position in the data list shared with the base class, then
	 * calls the base class's notifyDataChanged. position must lie inside the list, or List.get
	 * throws IndexOutOfBoundsException.
	 */
	public void toggleChoosed(int position){
		boolean choosed = data.get(position).isChoosed();
		data.get(position).setChoosed(!choosed);
		notifyDataChanged();
	}
	@Override
	protected void bindItem(BaseViewHolder holder,InvoiceOrder item,int position){
		// Only row 0 shows firstBadge; every other row hides it.
		if(position == 0){
			firstBadge.setVisibility(View.VISIBLE);
		}else{
			firstBadge.setVisibility(View.GONE);
		}
		nameText.setText(item.getGoodsName());
		// Shows the order money with a ¥ prefix and 2 decimals. The time text is shown as
		// received.
		priceText.setText("¥" + NumberFormatter.formatDecimalText(item.getOrderMoney(),2));
		timeText.setText(item.getCreateTime());
		ImageLoader.with(context).load(item.getGoodsImg()).transform(new CornerTransform(context,3)).into(goodsImage);
		// Both branches set the background, so a reused row shows only this order's selection
		// state.
		if(item.isChoosed()){
			checkImage.setBackgroundResource(R.drawable.check_selected);
		}else{
			checkImage.setBackgroundResource(R.drawable.check_normal);
		}
	}
	@Override
	protected int getLayoutId(int viewType){
		return R.layout.list_item_invoice_order;
	}
}
