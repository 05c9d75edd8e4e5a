/*
 * Lists bargain goods in a RecyclerView, one layout_mall_bargain_goods row per MallMyBargainGoods.
 * Each row shows the name, buy price, amount already bargained, picture and remaining time split
 * into hours, minutes and seconds. Two independent callbacks leave the adapter:
 * OnItemClickListener for a tap anywhere on the row and OnBargainClickListener for the bargain
 * button. Both are optional and are read from the adapter's fields when the click happens.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallMyBargainGoods;
import com.mall.fanxun.entity.TimeDiff;
import app.image.ImageLoader;
import listener.OnItemClickListener;
import app.util.DateUtil;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import java.util.List;

/**
 * 砍价商品Adapter
 *
 */
public class BargainGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for a row's bargain button; it receives that row's adapter position.
     */
    public interface OnBargainClickListener {
        void onBargainClick(int position);
    }

    private Context context;
    private List<MallMyBargainGoods> goods; //商品
    private OnBargainClickListener bargainClickListener;    //砍价监听器
    private OnItemClickListener itemClickListener;          //item点击监听器

    /**
     * 构造
     */
    public BargainGoodsAdapter(Context context, List<MallMyBargainGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
        // Reports 0 rows whenever ValidateUtils.isListEmpty says the list is empty, and the list
        // size otherwise.
        return ValidateUtils.isListEmpty(goods) ? 0 : goods.size();
    }

    /**
     * 条目类型（按情况设置）
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        MallMyBargainGoods good = goods.get(position);
        viewHolder.nameView.setText(good.getGoodsName());
        // The price gets a ¥ prefix and the bargained amount is wrapped as "已砍…元"; both pass 2 as
        // the decimal count to formatDecimal.
        viewHolder.priceView.setText("¥" + NumberFormatter.formatDecimal(good.getBuyPrice(), 2));
        viewHolder.bargainedView.setText("已砍" + NumberFormatter.formatDecimal(good.getAlreadyBargainMoney(), 2)
                + "元");

        //商品图片
        ImageLoader.with(context).load(good.getGoodsPic()).into(viewHolder.imageView);

        //剩余时间
        TimeDiff timeDiff = DateUtil.millisToTimeDiff(good.getRemainingTime() * 1000L);
        // getRemainingTime() is treated as seconds and multiplied by 1000L before DateUtil splits
        // it. The long literal keeps large values from overflowing int. For example, 3725 s
        // becomes 3725000 ms, which is 1 h 2 min 5 s. The three parts are set once per bind and
        // change only when the row is bound again.
        viewHolder.hourView.setText(timeDiff.getHour());
        viewHolder.minuteView.setText(timeDiff.getMin());
        viewHolder.secondView.setText(timeDiff.getSec());
    }

    /**
     * Can be called at any time, because holders read the field on each click, so rows already on
     * screen pick up the new listener.
     */
    public void setOnBargainClickListener(OnBargainClickListener bargainClickListener) {
        this.bargainClickListener = bargainClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mall_bargain_goods, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;          //商品名称
        private TextView priceView;         //商品价格
        private TextView bargainedView;     //已砍金额
        private TextView hourView;          //时
        private TextView minuteView;        //分
        private TextView secondView ;       //秒
        private ImageView imageView;        //商品图片
        private TextView bargainButton;     //进行砍价按钮

        ViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.name);
            hourView = (TextView) v.findViewById(R.id.remainTimeH);
            minuteView = (TextView) v.findViewById(R.id.remainTimeM);
            secondView = (TextView) v.findViewById(R.id.remainTimeS);
            bargainedView = (TextView) v.findViewById(R.id.bargained);
            priceView = (TextView) v.findViewById(R.id.buyPrice);
            bargainButton = (TextView) v.findViewById(R.id.bargainBtn);
            imageView = (ImageView) v.findViewById(R.id.goodsPic);
            // A row click sends the clicked view and the holder's current adapter position to
            // itemClickListener. The position can be RecyclerView.NO_POSITION during removal.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            // The bargain button has its own listener, separate from the whole-row click. Its
            // callback gets only getAdapterPosition(), not the view.
            bargainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bargainClickListener != null) {
                        bargainClickListener.onBargainClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
