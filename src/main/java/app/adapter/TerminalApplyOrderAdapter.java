/*
 * Lists terminal apply orders for one product. Each row shows the order's time, quantity, amount,
 * payment method and state, while the picture and title come from the single TerBuyInfo given to
 * the constructor and are the same on every row. Two callbacks are exposed: OnItemClickListener
 * for a row tap and OnAddrClickListener for the address text. Both receive the adapter position at
 * tap time. Images load through ImageLoader with a CornerTransform built from the stored Context.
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

import app.image.ImageLoader;
import app.util.DateUtil;
import app.util.NumberFormatter;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TerBuyInfo;
import com.mall.fanxun.entity.TerminalApplyOrder;

import java.util.Date;
import java.util.List;
import listener.OnItemClickListener;
import transform.CornerTransform;

public class TerminalApplyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TerminalApplyOrder> orders;
    private OnItemClickListener clickListener;
    private Context context;
    /**
     * Shared by every row and dereferenced on each bind for the image URL and the title, so it
     * must not be null.
     */
    private TerBuyInfo buyInfo;
    /**
     * Separate from clickListener so that a tap on the address text can be told apart from a tap
     * on the rest of the row.
     */
    private OnAddrClickListener addrListener;

    public TerminalApplyOrderAdapter(Context context, List<TerminalApplyOrder> orders,TerBuyInfo buyInfo) {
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TerminalApplyOrderViewHolder nViewHolder = (TerminalApplyOrderViewHolder) holder;

        TerminalApplyOrder order = orders.get(position);
        
        long createTime = order.getCreateTime();
        // A time of 0 or less is treated as unset and cleared. Otherwise it is read as epoch
        // milliseconds through Date.
        if(createTime>0){
            nViewHolder.time.setText(DateUtil.format(new Date(createTime)));
        }else{
            nViewHolder.time.setText("");
        }
        
        // The quantity follows the x, so an applyNum of 2 shows as 数量：x2.
        nViewHolder.quantity.setText("数量：x"+order.getApplyNum());
        // The amount gets a ¥ prefix and goes through formatDecimal with 2 as the digit argument.
        nViewHolder.amount.setText("¥"+NumberFormatter.formatDecimal(order.getApplyAmount(), 2));

        //支付方式
        int payType = order.getPayType();
        // Codes 0, 1 and 5 share one label, 2 and 6 share another, and 3 has a third. Code 4 and
        // any unlisted value clear the text, so a recycled row never keeps an old method.
        switch (payType){
            case 0:
                nViewHolder.payType.setText("支付方式：支付宝");
                break;
            case 1:
                nViewHolder.payType.setText("支付方式：支付宝");
                break;
            case 2:
                nViewHolder.payType.setText("支付方式：微信");
                break;
            case 3:
                nViewHolder.payType.setText("支付方式：余额");
                break;
            case 5:
                nViewHolder.payType.setText("支付方式：支付宝");
                break;
            case 6:
                nViewHolder.payType.setText("支付方式：微信");
                break;
            default:
                nViewHolder.payType.setText("");
        }
        
        //商品图片
        ImageLoader.with(context).
                load(this.buyInfo.getsImgUrl())
                .transform(new CornerTransform(context,3,1,Color.parseColor("#e5e5e5")))
                .into(nViewHolder.image);
        
        //商品名称
        nViewHolder.title.setText(this.buyInfo.getTitle());

        //状态
        if(order.getState()==1){  //已受理
            // State 1 is the only accepted value; every other state, including 0, falls to the
            // in-progress text. Both branches set text, so recycled rows stay correct.
            nViewHolder.state.setText("已受理");
        }else{  //申请中
            nViewHolder.state.setText("申请中");
        }

    }
    /**
     * Read at tap time like the item listener, so it can be set after rows are bound. If none is
     * set, taps on the address text do nothing.
     */
    public void setOnAddrClickListener(OnAddrClickListener l) {
        this.addrListener = l;
    }
    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_apply_order, parent, false);
        return new TerminalApplyOrderViewHolder(v);
    }

    private class TerminalApplyOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView time,state,title,quantity,amount,payType;
        /**
         * Acts as a button on the text_address view. onBindViewHolder never sets its text, so its
         * content comes from the layout.
         */
        private TextView addrButton;
        private ImageView image;

        TerminalApplyOrderViewHolder(View view) {
            super(view);

            time = view.findViewById(R.id.text_time);
            state = view.findViewById(R.id.text_state);
            title = view.findViewById(R.id.text_name);
            quantity = view.findViewById(R.id.text_num);
            amount = view.findViewById(R.id.terminal_apply_order_amount);
            payType = view.findViewById(R.id.terminal_apply_order_pay_type);
            addrButton = view.findViewById(R.id.text_address);
            image = view.findViewById(R.id.image_pic);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
            
            // Because this child view has its own click listener, it handles its own taps, and the
            // row's listener does not fire for taps on the address text.
            addrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION while a
                    // layout is pending; it is passed on as is.
                    if(addrListener!=null){
                        addrListener.onAddrClick(getAdapterPosition());
                    }
                }
            });
        }
    }
    /**
     * Callback for the address button. Its argument is the value getAdapterPosition() returns when the tap happens.
     */
    public interface OnAddrClickListener{
        void onAddrClick(int position);
    }
}
