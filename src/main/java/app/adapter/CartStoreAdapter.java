/*
 * Shows a shopping cart grouped by store: each row is one store with a selection icon, its name
 * and a nested vertical list of that store's goods. Binding a row builds a fresh CartGoodsAdapter2
 * over the store's goods and wires its six callbacks. Each goods-level event is then passed to the
 * matching listener here as a pair of store index and goods index. Taps on a store row go to a
 * separate listener that takes one index. Every listener is optional and is read when the event
 * fires, so setters may be called before or after the list is shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallCart;

import java.util.List;

public class CartStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list of store groups; it may be null, in which case the adapter reports zero rows.
     */
    private List<MallCart> cartList;

    /**
     * Receives taps on a whole store row; its index comes from getAdapterPosition at click time,
     * not from bind time.
     */
    private OnStoreClickListener storeClickListener;

    private OnGoodsClickListener goodsClickListener;

    private OnGoodsChooseListener goodsChooseListener;

    private OnNumMinusListener numMinusListener;

    private OnNumAddListener numAddListener;

    private OnNumEditListener numEditListener;

    private OnAttrEditListener attrEditListener;

    public CartStoreAdapter(Context context, List<MallCart> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    @Override
    public int getItemCount() {
        // The null check lets an adapter built before the cart has loaded show an empty list
        // instead of throwing.
        return cartList == null ? 0 : cartList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default single view type, so every holder is a CartViewHolder and the cast
        // in onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CartViewHolder viewHolder = (CartViewHolder) holder;
        MallCart item = cartList.get(position);

        // The divider is hidden only for the first store, so separators appear between stores but
        // not above the first one.
        if (position == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.storeName.setText(item.getStoreName());

        // Both branches set a drawable because holders are recycled; setting only one would leave
        // the previous store's icon on the other case.
        if (item.isChoose()) {
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.icon_agree_check);
        } else {
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.icon_agree_uncheck);
        }

        // A new child adapter is made on every bind, so the nested list shows this store's goods
        // list as it is at bind time; later changes to that list show once this row is bound
        // again.
        CartGoodsAdapter2 adapter = new CartGoodsAdapter2(context, item.getGoodsList());
        viewHolder.goodsList.setAdapter(adapter);
        // Each child callback carries only the goods index; position is the store index captured
        // when this row was bound, and the pair is passed on. For example, tapping the third goods
        // item of the second store calls onGoodsChoose(1, 2).
        adapter.setOnGoodsChooseListener(new CartGoodsAdapter2.OnGoodsChooseListener() {
            @Override
            public void onGoodsChoose(int pos) {
                if (goodsChooseListener != null) {
                    goodsChooseListener.onGoodsChoose(position, pos);
                }
            }
        });
        adapter.setOnGoodsClickListener(new CartGoodsAdapter2.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(int pos) {
                if (goodsClickListener != null) {
                    goodsClickListener.onGoodsClick(position, pos);
                }
            }
        });
        adapter.setOnNumAddListener(new CartGoodsAdapter2.OnNumAddListener() {
            @Override
            public void onNumAdd(int pos) {
                if (numAddListener != null) {
                    numAddListener.onNumAdd(position, pos);
                }
            }
        });
        adapter.setOnNumMinusListener(new CartGoodsAdapter2.OnNumMinusListener() {
            @Override
            public void onNumMinus(int pos) {
                if (numMinusListener != null) {
                    numMinusListener.onNumMinus(position, pos);
                }
            }
        });
        adapter.setOnNumEditListener(new CartGoodsAdapter2.OnNumEditListener() {
            @Override
            public void onNumEdit(int pos) {
                if (numEditListener != null) {
                    numEditListener.onNumEdit(position, pos);
                }
            }
        });
        adapter.setOnAttrEditListener(new CartGoodsAdapter2.OnAttrEditListener() {
            @Override
            public void onAttrEdit(int pos) {
                if (attrEditListener != null) {
                    attrEditListener.onAttrEdit(position, pos);
                }
            }
        });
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

    public void setOnNumAddListener(OnNumAddListener numAddListener) {
        this.numAddListener = numAddListener;
    }

    public void setOnNumEditListener(OnNumEditListener numEditListener) {
        this.numEditListener = numEditListener;
    }

    public void setOnNumMinusListener(OnNumMinusListener numMinusListener) {
        this.numMinusListener = numMinusListener;
    }

    public void setOnStoreClickListener(OnStoreClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_store, parent, false);
        return new CartViewHolder(view);
    }

    private class CartViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout storeLayout;
        private ImageView chooseIcon;
        private ImageView divider;
        private TextView storeName;

        private RecyclerView goodsList;

        CartViewHolder(View itemView) {
            super(itemView);

            storeLayout = (LinearLayout) itemView.findViewById(R.id.cart_item);
            chooseIcon = (ImageView) itemView.findViewById(R.id.cart_item_choose);
            divider = (ImageView) itemView.findViewById(R.id.cart_divider);
            storeName = (TextView) itemView.findViewById(R.id.cart_item_store_name);

            goodsList = (RecyclerView) itemView.findViewById(R.id.cart_goods_list);
            // The goods list lays out vertically inside the store row. Its own nested scrolling is
            // turned off so that it moves with the outer store list.
            goodsList.setLayoutManager(new LinearLayoutManager(context));
            goodsList.setNestedScrollingEnabled(false);
            goodsList.setFocusableInTouchMode(false);

            storeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (storeClickListener != null) {
                        // The position is read at click time. RecyclerView gives NO_POSITION (-1)
                        // while the row is being removed.
                        storeClickListener.onStoreClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Goods-level listener interfaces take the store index first and the goods index within that
     * store second.
     */
    public interface OnAttrEditListener {
        void onAttrEdit(int storePosition, int goodsPosition);
    }

    public interface OnGoodsChooseListener {
        void onGoodsChoose(int storePosition, int goodsPosition);
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(int storePosition, int goodsPosition);
    }

    public interface OnNumAddListener {
        void onNumAdd(int storePosition, int goodsPosition);
    }

    public interface OnNumEditListener {
        void onNumEdit(int storePosition, int goodsPosition);
    }

    public interface OnNumMinusListener {
        void onNumMinus(int storePosition, int goodsPosition);
    }

    public interface OnStoreClickListener {
        void onStoreClick(int storePosition);
    }
}
