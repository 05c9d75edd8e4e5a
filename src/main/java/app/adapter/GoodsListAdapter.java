/*
 * Binds MallGoods into rows of the listitem_goods layout, each showing name, description, sale
 * price and picture, plus a bargain button. onBindViewHolder gives the last row a different
 * background from all the others. GoodsViewHolder wires two separate taps: the whole row goes to
 * an OnItemClickListener and the bargain button goes to an OnBargainClickListener. Both listeners
 * are looked up at click time, and both report the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoods;

import app.image.ImageLoader;
import app.util.NumberFormatter;
import app.util.ValidateUtils;
import listener.OnItemClickListener;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MallGoods> goods;

    public GoodsListAdapter(Context context, List<MallGoods> goods){
        this.context=context;
        this.goods=goods;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_goods,parent,false);
        return new GoodsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return ValidateUtils.isListEmpty(goods)?0:goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
        final MallGoods goodsTemp = goods.get(position);
        // Only the last row gets behind_shopping_bg. The else branch resets reused holders to the
        // theme colour; without it, a row that was once last would keep that background after
        // scrolling or after the list grows.
        if (position == goods.size() - 1) {
            goodsViewHolder.rootLayout.setBackgroundResource(R.drawable.behind_shopping_bg);
        } else {
            goodsViewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.from_theme2));
        }
        goodsViewHolder.nameView.setText(goodsTemp.getGoodsName());
        goodsViewHolder.descView.setText(goodsTemp.getGoodsDesc());
        // Only the sale price is shown here, prefixed with ¥.
        goodsViewHolder.priceView.setText("¥" + NumberFormatter.formatDecimal(goodsTemp.getSalePrice(), 2));
        ImageLoader.with(context)
                .load(goodsTemp.getGoodsPic())
                .into(goodsViewHolder.imageView);
    }

    public void setOnBargainClickListener(OnBargainClickListener listener) {
        this.bargainClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private OnItemClickListener itemClickListener;
    private OnBargainClickListener bargainClickListener;

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView imageView;
        private TextView nameView;
        private TextView descView;
        private TextView priceView;
        private TextView bargainButton;

        GoodsViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            descView = (TextView) view.findViewById(R.id.tv_goods_desc);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            bargainButton = (TextView) view.findViewById(R.id.tv_bargain);
            imageView = (ImageView) view.findViewById(R.id.iv_goods);
            rootLayout = (LinearLayout) view.findViewById(R.id.lly_goods);
            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // The button has its own click listener, so a tap on it goes to the bargain callback
            // and not to the row's item listener.
            bargainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bargainClickListener != null) {
                        bargainClickListener.onBargainClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnBargainClickListener {
        /**
         * Despite the parameter name, the value the holder passes is the adapter position.
         */
        void onBargainClick(int viewId);
    }
}
