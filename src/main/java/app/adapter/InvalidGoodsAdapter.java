/*
 * Fills item_invalid_goods rows from a list of MallCartInvalidGoods, showing each item's name,
 * attribute text, sale price and picture. onCreateViewHolder inflates a row whose holder looks up
 * its four views once. onBindViewHolder writes the item at that position into those views. No
 * click handling is attached, so these rows are display-only.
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
import com.mall.fanxun.entity.MallCartInvalidGoods;

import java.util.List;

public class InvalidGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallCartInvalidGoods> invalidGoods;

    public InvalidGoodsAdapter(Context context, List<MallCartInvalidGoods> invalidGoods) {
        this.context = context;
        this.invalidGoods = invalidGoods;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return invalidGoods == null ? 0 : invalidGoods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InvalidGoodsViewHolder mHolder = (InvalidGoodsViewHolder) holder;
        MallCartInvalidGoods item = invalidGoods.get(position);
        mHolder.goodsNameView.setText(item.getGoodsName());

        mHolder.goodsAttrView.setText(item.getGoodsAttr());
        // The sale price goes through NumberFormatter with 2 as the digit argument and is shown
        // after the ¥ sign.
        mHolder.priceView.setText("¥" + NumberFormatter.formatDecimal(item.getSalePrice(), 2));
        // The picture load is reissued on every bind, so a recycled row is pointed at its new
        // item's image.
        ImageLoader.with(context).load(item.getGoodsPic()).into(mHolder.goodsImageView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invalid_goods, parent, false);
        return new InvalidGoodsViewHolder(view);
    }

    private class InvalidGoodsViewHolder extends RecyclerView.ViewHolder {

        private TextView goodsNameView;
        private TextView goodsAttrView;
        private TextView priceView;
        private ImageView goodsImageView;

        InvalidGoodsViewHolder(View itemView) {
            super(itemView);

            goodsImageView = itemView.findViewById(R.id.ivIgGoodsImage);
            goodsNameView = itemView.findViewById(R.id.tvIgGoodsName);
            goodsAttrView = itemView.findViewById(R.id.tvIgGoodsAttr);
            priceView = itemView.findViewById(R.id.tvIgPrice);
        }
    }
}
