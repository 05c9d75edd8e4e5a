/*
 * Shows after-sale refund records in a RecyclerView, one card per MallOrderServe. Each card has
 * its refund number, a nested list of goods and a colored status label. Binding reads the record
 * at the position and hands its goods to a fresh MallOrderGoodsAdapter2. It then picks the label,
 * color and action-row visibility from the numeric status. The view holder turns taps on the order
 * area, the detail area, the cancel button or the nested goods list into position callbacks on two
 * listeners the host sets; clicks read those fields when they happen, so listeners can be set at
 * any time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderServe;

import java.util.List;

public class AfterSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing records, held as given; a null list yields zero items, so binding is never reached.
     */
    private List<MallOrderServe> serves;
    private Context context;

    public AfterSaleAdapter(Context context, List<MallOrderServe> serves) {
        this.context = context;
        this.serves = serves;
    }

    @Override
    public int getItemCount() {
        return serves == null ? 0 : serves.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AfterSaleViewHolder.
        AfterSaleViewHolder viewHolder = (AfterSaleViewHolder) holder;
        MallOrderServe orderServe = serves.get(position);
        viewHolder.orderNoText.setText("退款编号：" + orderServe.getAfterSaleNo());
        // A new goods adapter is built on every bind, so a recycled card shows the goods of the
        // record now at this position rather than the one it showed before.
        MallOrderGoodsAdapter2 goodsAdapter = new MallOrderGoodsAdapter2(context, orderServe.getGoods());
        viewHolder.goodsList.setAdapter(goodsAdapter);

        // Status 0 is the only case that shows the action row; statuses 1 to 5 hide it. Status 2
        // alone uses the color_fab02b tint, and the others use colorPrimary.
        int status = orderServe.getStatus();
        switch (status) {
            case 0:
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText("审核中");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            case 1:
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.statusText.setText("待退款");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            case 2: // 退款成功
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.statusText.setText("退款成功");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_fab02b));
                break;
            case 3: // 退款失败
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.statusText.setText("退款失败");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            case 4: // 退款关闭
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.statusText.setText("退款关闭");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            case 5: // 退款处理中
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.statusText.setText("退款处理中");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            default:
                // Unknown status codes blank the label and hide the action row rather than keeping
                // whatever a recycled holder showed before.
                viewHolder.statusText.setText("");
                viewHolder.actionLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_after_sale, parent, false);
        return new AfterSaleViewHolder(view);
    }

    /**
     * Non-static inner class so it can reach the adapter's context and listener fields.
     */
    private class AfterSaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orderNoText;
        private TextView statusText;
        private TextView cancelButton;
        private RecyclerView goodsList;
        private RelativeLayout orderLayout;
        private RelativeLayout detailLayout;
        private LinearLayout actionLayout;

        AfterSaleViewHolder(View view) {
            super(view);
            orderNoText = view.findViewById(R.id.item_after_sale_order_no);
            statusText = view.findViewById(R.id.tv_status);
            cancelButton = view.findViewById(R.id.item_after_sale_cancel);
            detailLayout = view.findViewById(R.id.item_after_sale_detail);
            orderLayout = view.findViewById(R.id.item_after_sale_order);
            actionLayout = view.findViewById(R.id.item_after_sale_action);
            goodsList = view.findViewById(R.id.item_after_sale_goods_list);
            // The nested list gets its own vertical layout manager, and its nested scrolling is
            // off so the outer list does all the scrolling.
            goodsList.setLayoutManager(new LinearLayoutManager(context));
            goodsList.setNestedScrollingEnabled(false);
            goodsList.setFocusableInTouchMode(false);
            // Taps inside the goods list would otherwise stay with the inner RecyclerView; on
            // finger lift this forwards them as a click on the detail area. Returning false leaves
            // the event to the inner list's normal handling as well.
            goodsList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        detailLayout.performClick();
                    }
                    return false;
                }
            });

            orderLayout.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The order and detail areas both report onDetailClick; only the cancel button reports
            // onCancelClick. Each callback is skipped while its listener is null. The position
            // comes from getAdapterPosition, which RecyclerView reports as NO_POSITION while the
            // item's position is not yet known.
            int id = v.getId();
            switch (id) {
                case R.id.item_after_sale_order:
                    if (detailListener != null) {
                        detailListener.onDetailClick(getAdapterPosition());
                    }
                    break;
                case R.id.item_after_sale_cancel:
                    if (cancelListener != null) {
                        cancelListener.onCancelClick(getAdapterPosition());
                    }
                    break;
                case R.id.item_after_sale_detail:
                    if (detailListener != null) {
                        detailListener.onDetailClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Callback for opening a record, given its adapter position.
     */
    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }

    private OnDetailClickListener detailListener;

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.detailListener = listener;
    }

    /**
     * Callback for the cancel button, given its adapter position.
     */
    public interface OnCancelClickListener {
        void onCancelClick(int position);
    }

    private OnCancelClickListener cancelListener;

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }
}
