/*
 * Lists the goods of an order for rating, one layout_mall_order_goods row per MallOrderGoods. Each
 * row has a picture, name, attributes, quantity, price, three rating areas and a remark field.
 * onBindViewHolder draws the goods data and marks the current score but never changes the score
 * itself. Clicks on the good, mid and bad areas, and every remark edit, leave through four
 * separate optional listeners with the row's adapter position. A new score can appear only after
 * the caller's data changes and the row is bound again.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderGoods;
import app.image.ImageLoader;
import app.util.NumberFormatter;

import java.util.List;

/**
 * 订单商品列表Adapter
 *
 */
public class MallOrderGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //好评监听器
    public interface OnGoodClickListener {
        /**
         * All four callbacks take getAdapterPosition() from the holder that fired them. The holder routes the three
         * rating clicks by view id.
         */
        void onGoodClick(int position);
    }

    //中评监听器
    public interface OnMidClickListener {
        void onMidClick(int position);
    }

    //差评监听器
    public interface OnBadClickListener {
        void onBadClick(int position);
    }

    //评价内容变化监听器
    public interface OnEditTextChangeListener {
        void onEditTextChanged(int position, String text);
    }

    private Context context;
    private OnGoodClickListener goodClickListener;      //好评监听器
    private OnMidClickListener midClickListener;        //中评监听器
    private OnBadClickListener badClickListener;        //差评监听器
    private OnEditTextChangeListener editTextChangeListener;  //评价内容变化监听器
    /**
     * The caller's list, used as passed; null is allowed and counts as zero rows.
     */
    private List<MallOrderGoods> goods;

    /**
     * 构造
     */
    public MallOrderGoodsAdapter(Context context, List<MallOrderGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
        if (null == goods) return 0;
        return this.goods.size();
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        MallOrderGoods goodsItem = goods.get(position);
        // Only row 0 hides the firstItem image. Both branches are needed because a holder that
        // once bound row 0 would otherwise keep the image hidden at later positions.
        if (position == 0) {
            viewHolder.firstImageView.setVisibility(View.GONE);
        } else {
            viewHolder.firstImageView.setVisibility(View.VISIBLE);
        }

        viewHolder.goodsNameView.setText(goodsItem.getGoodsName());
        viewHolder.attrsView.setText(goodsItem.getAttrs());
        // The quantity shows as "x " plus the number, so 2 becomes "x 2".
        viewHolder.quantityView.setText("x " + goodsItem.getGoodsNum());
        viewHolder.priceView.setText("¥" + NumberFormatter.formatDecimal(goodsItem.getGoodsPrice(), 2));

        //商品图片
        ImageLoader.with(context).load(goodsItem.getGoodsPic()).into(viewHolder.goodsImageView);

        //好中差评显示效果
        int score = goodsItem.getScore();
        // The chosen rating gets the bad_star background and the other two get good_star: score 1
        // marks the good area, 2 the mid area and 3 the bad area. Any other score, such as 0,
        // matches no case and leaves the three backgrounds as a reused holder last had them.
        switch (score) {
            case 1:
                viewHolder.goodStarView.setBackgroundResource(R.drawable.bad_star);
                viewHolder.midStarView.setBackgroundResource(R.drawable.good_star);
                viewHolder.badStarView.setBackgroundResource(R.drawable.good_star);
                break;
            case 2:
                viewHolder.goodStarView.setBackgroundResource(R.drawable.good_star);
                viewHolder.midStarView.setBackgroundResource(R.drawable.bad_star);
                viewHolder.badStarView.setBackgroundResource(R.drawable.good_star);
                break;
            case 3:
                viewHolder.goodStarView.setBackgroundResource(R.drawable.good_star);
                viewHolder.midStarView.setBackgroundResource(R.drawable.good_star);
                viewHolder.badStarView.setBackgroundResource(R.drawable.bad_star);
                break;
        }
    }

    /**
     * The four setters may be called in any order and at any time. Holders read the fields when a
     * click or edit happens, not when they are created.
     */
    public void setOnBadClickListener(OnBadClickListener badClickListener) {
        this.badClickListener = badClickListener;
    }

    public void setOnEditTextChangeListener(OnEditTextChangeListener editTextChangeListener) {
        this.editTextChangeListener = editTextChangeListener;
    }

    public void setOnGoodClickListener(OnGoodClickListener goodClickListener) {
        this.goodClickListener = goodClickListener;
    }

    public void setOnMidClickListener(OnMidClickListener midClickListener) {
        this.midClickListener = midClickListener;
    }

    /**
     * 创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mall_order_goods, parent, false);
        return new ViewHolder(v);
    }

    /**
     * As an inner, non-static class, the holder reads the adapter's listener fields directly each
     * time it fires.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView firstImageView;   //第一条条目隐藏该图
        private ImageView goodsImageView;   //商品图片
        private TextView quantityView;      //数量
        private TextView goodsNameView;     //商品名称
        private TextView attrsView;         //商品属性
        private TextView priceView;         //价格
        private LinearLayout goodLayout;    //好评区域
        private LinearLayout midLayout;     //中评区域
        private LinearLayout badLayout;     //差评区域
        private ImageView goodStarView;     //好评星
        private ImageView midStarView;      //中评星
        private ImageView badStarView;      //差评星
        private EditText remarkEditText;    //评语

        ViewHolder(View v) {
            super(v);

            firstImageView = (ImageView) v.findViewById(R.id.firstItem);
            goodsImageView = (ImageView) v.findViewById(R.id.orderGoodsPic);
            quantityView = (TextView) v.findViewById(R.id.num);
            goodsNameView = (TextView) v.findViewById(R.id.goodsNameView);
            attrsView = (TextView) v.findViewById(R.id.attrsView);
            priceView = (TextView) v.findViewById(R.id.priceView);
            goodLayout = (LinearLayout) v.findViewById(R.id.goodLayout);
            midLayout = (LinearLayout) v.findViewById(R.id.midLayout);
            badLayout = (LinearLayout) v.findViewById(R.id.badLayout);
            goodStarView = (ImageView) v.findViewById(R.id.goodStar);
            midStarView = (ImageView) v.findViewById(R.id.midStar);
            badStarView = (ImageView) v.findViewById(R.id.badStar);
            remarkEditText = (EditText) v.findViewById(R.id.remark);

            // All three rating areas share this holder's onClick, which tells them apart by view
            // id.
            goodLayout.setOnClickListener(this);
            midLayout.setOnClickListener(this);
            badLayout.setOnClickListener(this);

            // 编辑监听器
            remarkEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Reports the remark's whole current text after every edit, together with getAdapterPosition().
                // Nothing is sent when no listener is set.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (null != editTextChangeListener) {
                        editTextChangeListener.onEditTextChanged(getAdapterPosition(), editable.toString());
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // A view id that is none of the three areas matches no case, and a listener that is
            // not set simply drops the click.
            switch (view.getId()) {
                case R.id.goodLayout:   //好评
                    if (null != goodClickListener) {
                        goodClickListener.onGoodClick(getAdapterPosition());
                    }
                    break;
                case R.id.badLayout:    //差评
                    if (null != badClickListener) {
                        badClickListener.onBadClick(getAdapterPosition());
                    }
                    break;
                case R.id.midLayout:    //中评
                    if (null != midClickListener) {
                        midClickListener.onMidClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
