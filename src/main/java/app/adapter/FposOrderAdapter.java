/*
 * Binds a list of FposOrder records to item_fpos_order rows, one row per order. Every row also
 * shows the same product image and title, taken from the single FposBuyInfo given to the
 * constructor. onCreateViewHolder inflates a row and builds an FposOrderViewHolder, which looks up
 * its views once and wires the whole row and its address button to two optional listeners.
 * onBindViewHolder then fills those views for the order at the requested position. Both listeners
 * are read when a click happens, so they can be set before or after rows exist, and a click with
 * no listener set does nothing.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import transform.CornerTransform;
import app.util.DateUtil;
import app.util.NumberFormatter;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.FposBuyInfo;
import com.mall.fanxun.entity.FposOrder;
import listener.OnItemClickListener;
import app.image.ImageLoader;

import java.util.Date;
import java.util.List;

public class FposOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * The list is held by reference. getItemCount and onBindViewHolder read it directly, so
     * changes the caller makes to it show up after a notify call.
     */
    private List<FposOrder> orders;
    /**
     * Supplies the image URL and title shared by all rows. It is dereferenced on every bind, so it
     * must not be null.
     */
    private FposBuyInfo buyInfo;

    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    public FposOrderAdapter(Context context, List<FposOrder> orders, FposBuyInfo buyInfo) {
        this.context = context;
        this.orders = orders;
        this.buyInfo = buyInfo;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // The cast holds because onCreateViewHolder only creates FposOrderViewHolder and
        // getItemViewType keeps the single default view type.
        FposOrderViewHolder holder = (FposOrderViewHolder) holder2;
        FposOrder order = orders.get(position);
        long createTime = order.getCreateTime();
        // A create time of zero or less counts as missing and clears the date. Rows are recycled,
        // so without this they would keep an earlier order's date.
        if(createTime > 0){
            holder.dateView.setText(DateUtil.format(new Date(createTime)));
        } else {
            holder.dateView.setText("");
        }
        // For an apply count of 3 this renders as 数量：x3.
        holder.numView.setText("数量：" + "x" + order.getApplyNum());
        // The amount goes through NumberFormatter with two decimal places and is prefixed with a
        // yuan sign.
        holder.amountView.setText("¥" + NumberFormatter.formatDecimal(order.getApplyAmount(), 2));

        int pType = order.getPayType();
        // Pay types 0, 1 and 5 all show Alipay (支付宝), 2 and 6 show WeChat (微信), and 3 shows
        // balance (余额). Any other value, 4 included, clears the label so a recycled row cannot
        // show a stale method.
        switch (pType) {
            case 0:
                holder.payTypeView.setText("支付方式：支付宝");
                break;
            case 1:
                holder.payTypeView.setText("支付方式：支付宝");
                break;
            case 2:
                holder.payTypeView.setText("支付方式：微信");
                break;
            case 3:
                holder.payTypeView.setText("支付方式：余额");
                break;

            case 5:
                holder.payTypeView.setText("支付方式：支付宝");
                break;

            case 6:
                holder.payTypeView.setText("支付方式：微信");
                break;

            default:
                holder.payTypeView.setText("");
                break;
        }

        // The same image URL is loaded into every row, with a corner transform that also draws a
        // border in the given color.
        ImageLoader.with(context).load(buyInfo.getsImgUrl())
                .transform(new CornerTransform(context, 3, 1, Color.parseColor("#e5e5e5")))
                .into(holder.imageView);

        holder.titleView.setText(buyInfo.getTitle());

        // Only state 1 reads as accepted (已受理); every other value, unknown ones included, shows as
        // pending (申请中).
        int applyState = order.getState();
        if(applyState == 1){
            holder.statusView.setText("已受理");
        } else {
            holder.statusView.setText("申请中");
        }
    }

    /**
     * Stores the callback in the field declared at the end of the class; the holder's address
     * button reads it on each press.
     */
    public void setOnAddrClickListener(OnAddrClickListener addrClickListener) {
        this.addrClickListener = addrClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_fpos_order, p, false);
        FposOrderViewHolder viewHolder = new FposOrderViewHolder(rootV);
        return viewHolder;
    }

    /**
     * This is an inner (non-static) class so that its click handlers can read the adapter's
     * current listener fields.
     */
    private class FposOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView statusView;
        private ImageView imageView;
        private TextView titleView;
        private TextView numView;
        private TextView amountView;
        private TextView payTypeView;
        private TextView addrButton;

        FposOrderViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_time);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            numView = (TextView) itemView.findViewById(R.id.tv_num_fopo);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount_fopo);
            payTypeView = (TextView) itemView.findViewById(R.id.tv_pay_type_fopo);
            addrButton = (TextView) itemView.findViewById(R.id.btn_addr_fopo);
            imageView = (ImageView) itemView.findViewById(R.id.iv_picture);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the listener gets the row's
                    // current position after items shift. During a pending removal it can be
                    // RecyclerView.NO_POSITION.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
            addrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addrClickListener != null){
                        addrClickListener.onAddrClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callback for the address button. It receives the adapter position of the row whose button
     * was pressed.
     */
    public interface OnAddrClickListener{
        void onAddrClick(int position);
    }
    private OnAddrClickListener addrClickListener;
}
