/*
 * Lists shopping cart groups, one row per store with its goods in a nested list. Outside mode 6,
 * each row also shows a summary: goods total, shipping fee, optional bargain amount and amount
 * payable. The mode fixed at construction decides which sections appear: mode 6 hides the store
 * header and the summary, and only mode 7 can show a bargain amount. The fee for a cart below its
 * free-shipping threshold is the value from setDiscount, 0 until set, and it applies to every row.
 * Call setDiscount before rows bind, or notify the adapter afterward.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallCart;
import com.mall.fanxun.entity.MallCartGoods;

import java.util.List;

import app.util.AgentNavigator;
import app.util.NumberFormatter;

public class MallCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int mode;
    /**
     * Fee charged to any cart whose free-shipping flag is not 1 and whose total is below its
     * threshold; shared by all rows.
     */
    private double discount;
    private List<MallCart> carts;

    public MallCartAdapter(Context context, List<MallCart> carts, int mode) {
        discount = 0;
        this.context = context;
        this.carts = carts;
        this.mode = mode;

        AgentNavigator.getShopLevel(context);
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    @Override
    public int getItemCount() {
        return carts == null ? 0 : carts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MallCart cart;
        MallCartHolder cartHolder = (MallCartHolder) holder;
        CartGoodsAdapter2 goodsAdapter;

        cart = carts.get(position);

        // Mode 6 shows only the goods, with no store name.
        if (mode == 6) {
            cartHolder.storeLayout.setVisibility(View.GONE);
        } else {
            cartHolder.storeLayout.setVisibility(View.VISIBLE);
            cartHolder.storeName.setText(cart.getStoreName());
        }

        // Each bind builds a fresh goods adapter, so a recycled holder drops the previous cart's
        // goods.
        goodsAdapter = new CartGoodsAdapter2(context, cart.getGoodsList());
        cartHolder.goodsRecycler.setAdapter(goodsAdapter);

        if (mode == 6) {
            cartHolder.summaryLayout.setVisibility(View.GONE);
        } else {
            cartHolder.summaryLayout.setVisibility(View.VISIBLE);
            double total = 0;
            int type;
            double price;
            int num;
            List<MallCartGoods> goodsList = cart.getGoodsList();
            // Goods of type 2, 3 or 4 use their active price; all others use their sale price.
            // Each line adds price times quantity. For example, type 3 at 10 with 2 units plus
            // type 1 at 5 with 3 units gives a total of 35.
            for (MallCartGoods goods : goodsList) {
                type = goods.getGoodsType();
                if (type == 3 || type == 2 || type == 4) {
                    price = goods.getActivePrice();
                    num = goods.getGoodsNum();
                } else {
                    price = goods.getSalePrice();
                    num = goods.getGoodsNum();
                }
                total += price * num;
            }
            double bargainMoney = 0;
            // Only mode 7 with a positive amount shows the bargain line. In every other case
            // bargainMoney stays 0, leaving the payable sum unchanged.
            if (mode == 7 && cart.getAlreadyBargainMoney() > 0) { // 已砍金额
                bargainMoney = cart.getAlreadyBargainMoney();
                cartHolder.bargainLayout.setVisibility(View.VISIBLE);
                cartHolder.bargainAmount.setText("¥" + NumberFormatter.formatDecimal(bargainMoney, 2));
            } else {
                cartHolder.bargainLayout.setVisibility(View.GONE);
            }

            double fee = 0;
            // An isBaoYou value of 1 gives a zero fee whatever the total. Any other value makes
            // getBaoYou the threshold the total must reach.
            int baoYou = cart.getIsBaoYou();
            if (baoYou == 1) { // 包邮
                fee = 0;
            } else {
                double jiEr = cart.getBaoYou();
                // With a threshold of 50, a total of 35 is charged the discount field, while 50 or
                // more is charged 0, since the comparison includes equality.
                if (total >= jiEr) { // 超过免邮值
                    fee = 0;
                } else {
                    fee = discount;
                }
            }
            cartHolder.totalPrice.setText("¥" + NumberFormatter.formatDecimal(total, 2));
            cartHolder.shippingFee.setText("¥" + NumberFormatter.formatDecimal(fee, 2));
            // Payable is total plus fee minus bargain amount. For example, 35 + 8 − 5 gives 38
            // before formatting to two decimals.
            cartHolder.payableText.setText("¥" + NumberFormatter.formatDecimal(total + fee - bargainMoney, 2));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_cart, parent, false);
        return new MallCartHolder(view);
    }

    private class MallCartHolder extends RecyclerView.ViewHolder {

        private RecyclerView goodsRecycler;
        private TextView storeName;
        private TextView payableText;
        private TextView totalPrice;
        private TextView shippingFee;
        private TextView bargainAmount;
        private LinearLayout storeLayout;
        private LinearLayout summaryLayout;
        private RelativeLayout bargainLayout;

        MallCartHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.storeName);
            totalPrice = itemView.findViewById(R.id.totalPrice);
            shippingFee = itemView.findViewById(R.id.shippingFee);
            payableText = itemView.findViewById(R.id.payableText);
            bargainAmount = itemView.findViewById(R.id.bargainAmount);

            storeLayout = itemView.findViewById(R.id.storeLayout);
            summaryLayout = itemView.findViewById(R.id.summaryLayout);
            bargainLayout = itemView.findViewById(R.id.bargainLayout);
            goodsRecycler = itemView.findViewById(R.id.goodsRecycler);
            // Set once per holder: the inner list scrolls with the outer one instead of on its
            // own, and does not take focus on touch.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            goodsRecycler.setNestedScrollingEnabled(false);
            goodsRecycler.setFocusableInTouchMode(false);
        }
    }
}
