/*
 * Presents a single-choice list of MallPayMode payment options in item_popo_paymode rows, each
 * with a method icon, title, subtitle and check mark. The choose flag on each MallPayMode holds
 * the selection. selectMode clears the flag on every mode, sets it on one and redraws the list;
 * onBindViewHolder only reads it. Row clicks pass their position to the optional item listener,
 * and the adapter does not change the selection itself. The balance shown in the balance row comes
 * from setBalance and is read when rows bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallPayMode;
import listener.OnItemClickListener;

import java.util.List;

public class PayModeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MallPayMode> payModes;
    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;
    /**
     * Shown in the balance row's subtitle. It is 0 until setBalance is called, and it is read only
     * at bind time, so a later setBalance appears only after the list is redrawn.
     */
    private double totalBalance;
    //使用可以直接选中的背景
    private boolean useSelectedStyle;

    public PayModeAdapter2(Context context, List<MallPayMode> payModes, boolean useSelectedStyle) {
        this.payModes = payModes;
        this.useSelectedStyle = useSelectedStyle;
    }

    /**
     * 选择支付方式
     * @param position
     */
    public void selectMode(int position){
        // Clearing every flag first keeps at most one mode chosen. The position must be in range,
        // or get throws IndexOutOfBoundsException after the flags have already been cleared.
        for(MallPayMode payMode : payModes){
            payMode.setChoose(false);
        }
        MallPayMode payMode = payModes.get(position);
        payMode.setChoose(true);
        // Redraws every row because the previously chosen mode could be at any position.
        notifyDataSetChanged();
    }

    public void setBalance(double balance){
        totalBalance = balance;
    }

    @Override
    public int getItemCount() {
        return payModes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        PayModeViewHolder holder = (PayModeViewHolder) holder2;
        MallPayMode payMode = payModes.get(position);
        if(payMode.isChoose()){
            if(useSelectedStyle){
                holder.checkIcon.setBackgroundResource(R.drawable.ico_selected);
            } else {
                holder.checkIcon.setBackgroundResource(R.drawable.ico_selected_p1);
            }
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.ico_unselected);
        }

        int payType = payMode.getPayType();
        // Reset to VISIBLE before the switch, because the default case hides the icon and a
        // recycled row would otherwise stay hidden.
        holder.payIcon.setVisibility(View.VISIBLE);
        // Pay type 1 is balance, 2 is Alipay and 3 is WeChat. Any other value blanks both texts
        // and hides the icon with INVISIBLE, which keeps its space in the row.
        switch (payType) {
            case 1:
                //余额
                holder.payIcon.setBackgroundResource(R.drawable.paytype_balance);
                holder.titleView.setText("余额支付");
                // The stored balance is formatted to two decimals and placed between 可用余额 and 元.
                holder.subtitleView.setText("可用余额"+NumberFormatter.formatDecimal(totalBalance, 2)+"元");
                break;
            case 2:
                //支付宝
                holder.payIcon.setBackgroundResource(R.drawable.paytype_aliplay);
                holder.titleView.setText("支付宝支付");
                holder.subtitleView.setText("支付宝安全支付");
                break;
            case 3:
                //微信
                holder.payIcon.setBackgroundResource(R.drawable.paytype_wxpay);
                holder.titleView.setText("微信支付");
                holder.subtitleView.setText("微信安全支付");
                break;

            default:
                holder.titleView.setText("");
                holder.subtitleView.setText("");
                holder.payIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_popo_paymode, p, false);
        PayModeViewHolder viewHolder = new PayModeViewHolder(rootV);
        return viewHolder;
    }

    private class PayModeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView checkIcon;
        private ImageView payIcon;

        PayModeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle_paymode);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            payIcon = (ImageView) itemView.findViewById(R.id.iv_paytype);
            LinearLayout rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_paymode);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; it can be RecyclerView.NO_POSITION while
                    // a removal is pending.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
