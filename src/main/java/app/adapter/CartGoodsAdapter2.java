/*
 * Binds shopping-cart entries (MallCartGoods) into rows of the listitem_goods_shopcart layout.
 * Each row shows name, attributes, price, quantity, picture, a type badge and a chosen or unchosen
 * marker. onBindViewHolder picks the price and the badge from the goods type, and reads isChoose()
 * so the marker follows the data. Every tap in a row goes through CartViewHolder.onClick, which
 * dispatches by view id to one of six listener interfaces; each one is passed only the adapter
 * position. Listeners are stored by their setters and checked for null at click time, so any of
 * them can be left unset.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallCartGoods;

import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.NumberFormatter;

import java.util.List;

/**
 * 购物车列表
 *
 */
public class CartGoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MallCartGoods> goods;

    public CartGoodsAdapter2(Context context, List<MallCartGoods> goods){
        this.context=context;
        this.goods=goods;
        AgentNavigator.getShopLevel(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_goods_shopcart,parent,false);
        return new CartViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartViewHolder cartViewHolder = (CartViewHolder) holder;
        final MallCartGoods goodsTemp = this.goods.get(position);
        cartViewHolder.nameView.setText(goodsTemp.getGoodsName());
        cartViewHolder.attrsView.setText(goodsTemp.getGoodsAttrs());
        // Types 2, 3 and 4 show the active price and other types show the sale price; for example,
        // type 3 shows getActivePrice() with the tag_bargain_activity_icon badge.
        switch (goodsTemp.getGoodsType()) {
            case 3:
            case 2:
            case 4:
                cartViewHolder.priceView.setText("¥" + NumberFormatter.formatDecimal(goodsTemp.getActivePrice(), 2));
                // This inner switch only ever sees 2, 3 or 4, so its default branch is what
                // handles type 4.
                switch (goodsTemp.getGoodsType()) {
                    case 3:
                        cartViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_bargain_activity_icon);
                        break;
                    case 2:
                        cartViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_pre_sale);
                        break;
                    default:
                        cartViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_limit_activity);
                }
                break;

            // Any other type, including 0 or unknown values, uses the sale price and the
            // tag_overlord_list badge.
            default:
                cartViewHolder.priceView.setText("¥" + NumberFormatter.formatDecimal(goodsTemp.getSalePrice(), 2));
                cartViewHolder.typeBadge.setBackgroundResource(R.drawable.tag_overlord_list);
        }
        //设置数量
        cartViewHolder.quantityView.setText(String.valueOf(goodsTemp.getGoodsNum()));
        ImageLoader.with(context)
                .load(goodsTemp.getGoodsPic())
                .into(cartViewHolder.goodsImage);
        // Both branches set the marker, so a recycled row never keeps the previous item's
        // selection.
        if (goodsTemp.isChoose()) {
            cartViewHolder.chooseImage.setBackgroundResource(R.drawable.dialog_choose_completed);
        } else {
            cartViewHolder.chooseImage.setBackgroundResource(R.drawable.choose_normal);
        }
    }

    /**
     * Fired for taps on the goods picture or on the item area, with the adapter position.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(int position);
    }

    /**
     * Fired for taps on the row's root layout. This adapter only reads isChoose() and never
     * changes it, so the receiver must update the item and notify the adapter before the marker
     * changes.
     */
    public interface OnGoodsChooseListener {
        void onGoodsChoose(int position);
    }

    /**
     * 增加商品数量
     */
    public interface OnNumAddListener {
        /**
         * The adapter does no bounds check on the quantity; it only reports which row was tapped.
         */
        void onNumAdd(int position);
    }

    /**
     * 按钮减少商品数量
     */
    public interface OnNumMinusListener {
        void onNumMinus(int position);
    }

    /**
     * 编辑商品数量
     */
    public interface OnNumEditListener {
        void onNumEdit(int position);
    }

    /**
     * 编辑商品属性
     */
    public interface OnAttrEditListener {
        void onAttrEdit(int position);
    }

    public void setOnAttrEditListener(OnAttrEditListener attrEditListener) {
        this.attrEditListener = attrEditListener;
    }

    public void setOnGoodsChooseListener(OnGoodsChooseListener goodsChooseListener) {
        this.goodsChooseListener = goodsChooseListener;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    /**
     * All six listeners start null, and a tap whose listener is unset does nothing.
     */
    private OnGoodsClickListener goodsClickListener;
    private OnGoodsChooseListener goodsChooseListener;
    private OnNumAddListener numAddListener;
    private OnNumMinusListener numMinusListener;
    private OnNumEditListener numEditListener;
    private OnAttrEditListener attrEditListener;

    public void setOnNumAddListener(OnNumAddListener numAddListener) {
        this.numAddListener = numAddListener;
    }

    public void setOnNumEditListener(OnNumEditListener numEditListener) {
        this.numEditListener = numEditListener;
    }

    public void setOnNumMinusListener(OnNumMinusListener numMinusListener) {
        this.numMinusListener = numMinusListener;
    }

    private class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout rootLayout;
        private ImageView chooseImage;
        private ImageView goodsImage;
        private ImageView typeBadge;
        private TextView nameView;
        private TextView attrsView;
        private TextView priceView;
        private TextView minusButton;
        private TextView addButton;
        private TextView quantityView;
        private RelativeLayout itemLayout;
        private FrameLayout attrButton;

        /**
         * Views are looked up once per holder, and the holder itself serves as the click listener
         * for seven of them.
         */
        CartViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.lly_goods_root);
            chooseImage = (ImageView) view.findViewById(R.id.iv_choose);
            goodsImage = (ImageView) view.findViewById(R.id.iv_goods_icon);
            typeBadge = (ImageView) view.findViewById(R.id.iv_goods_status);
            nameView = (TextView) view.findViewById(R.id.tv_goods_name2);
            attrsView = (TextView) view.findViewById(R.id.tv_goods_attrs);
            priceView = (TextView) view.findViewById(R.id.tv_goods_price);
            minusButton = (TextView) view.findViewById(R.id.tv_minus);
            addButton = (TextView) view.findViewById(R.id.tv_add);
            quantityView = (TextView) view.findViewById(R.id.tv_quantity);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rly_cart_goods_item);
            attrButton = (FrameLayout) view.findViewById(R.id.flt_attr_btn);

            //设置点击事件
            rootLayout.setOnClickListener(this);
            // The picture and the item area both route to the goods click callback, while the root
            // layout routes to the choose callback.
            goodsImage.setOnClickListener(this);
            addButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            quantityView.setOnClickListener(this);
            attrButton.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so every view registered above needs a matching case; any
            // other id falls to default and is ignored. Positions come from getAdapterPosition at
            // click time and can be RecyclerView.NO_POSITION (-1) while the item is being removed.
            switch (v.getId()) {
                case R.id.flt_attr_btn:
                    if (attrEditListener != null) {
                        attrEditListener.onAttrEdit(getAdapterPosition());
                    }
                    break;
                case R.id.iv_goods_icon:
                case R.id.rly_cart_goods_item:
                    if (goodsClickListener != null) {
                        goodsClickListener.onGoodsClick(getAdapterPosition());
                    }
                    break;
                case R.id.lly_goods_root:
                    if (goodsChooseListener != null) {
                        goodsChooseListener.onGoodsChoose(getAdapterPosition());
                    }
                    break;
                case R.id.tv_quantity:
                    if (numEditListener != null) {
                        numEditListener.onNumEdit(getAdapterPosition());
                    }
                    break;
                case R.id.tv_minus:
                    if (numMinusListener != null) {
                        numMinusListener.onNumMinus(getAdapterPosition());
                    }
                    break;
                case R.id.tv_add:
                    if (numAddListener != null) {
                        numAddListener.onNumAdd(getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
