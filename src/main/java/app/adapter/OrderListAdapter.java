/*
 * Renders an order list where each row holds the order number, a nested list of its goods, item
 * count and paid amount, and a status-dependent set of action buttons. One OrderViewHolder
 * registers itself as the click handler for the header, detail area and every button, and its
 * onClick maps the clicked view id to one of nine optional callback interfaces, passing the
 * adapter position. onBindViewHolder picks the status text, colour and visible layouts from the
 * order status and consults canApplyAfterSale for after-sale buttons, while taps on the nested
 * goods list are redirected to the detail callback.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrder;
import com.mall.fanxun.entity.MallOrderGoods;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and read on every bind; the positions passed to the callbacks index into
     * this list.
     */
    private List<MallOrder> orders;

    /**
     * Each listener is optional and is read when a tap happens, so it can be set after the adapter
     * is attached; a null one makes its button do nothing.
     */
    private DetailClickListener detailListener;
    private CancelClickListener cancelListener;
    private PayClickListener payListener;
    private SureClickListener sureListener;
    private TransportClickListener transportListener;
    private DeleteClickListener deleteListener;
    private CommentClickListener commentListener;
    private ServeClickListener serveListener;
    private InvoiceAddClickListener invoiceAddListener;

    public OrderListAdapter(Context context, List<MallOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * 是否显示申请售后按钮：无售后、未结算，且有商品的 canReturn 为 0
     */
    private boolean canApplyAfterSale(MallOrder order) {
        // Checks run in order and stop at the first failure: any after-sale status other than 0,
        // or settlement status 1, rules it out before the goods are looked at, and an empty goods
        // list also returns false.
        if (order.getAferSaleStatus() != 0) {
            return false;
        }
        if (order.getSettlementStatus() == 1) {
            return false;
        }
        List<MallOrderGoods> orderGoodsList = order.getOrderGoods();
        if (ValidateUtils.isListEmpty(orderGoodsList)) {
            return false;
        }
        // One returnable item is enough: with aferSaleStatus 0, settlementStatus 0 and goods whose
        // canReturn values are 1 and 0, the loop reaches the second item and returns true; with 1
        // and 1 it falls through to false.
        for (MallOrderGoods orderGoods : orderGoodsList) {
            if (orderGoods.getCanReturn() == 0) {
                return true;
            }
        }
        return false;
    }


    /**************************  ViewHolder **************************/


    private class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView orderNoText;
        private TextView statusText;
        private RecyclerView goodsList;
        private TextView priceText;
        private TextView amountText;
        private RelativeLayout orderHeaderLayout;
        private RelativeLayout actionLayout;
        private RelativeLayout detailLayout;
        private LinearLayout payLayout;
        private LinearLayout cancelLayout;
        private LinearLayout shipWaitLayout;
        private LinearLayout deliveringLayout;
        private LinearLayout completeLayout;
        private TextView cancelButton;
        private TextView payButton;
        private TextView confirmButton;
        private TextView transportButton;
        private TextView deleteButton;
        private TextView commentButton;
        private TextView serveButton;
        private TextView serveButtonB;
        private TextView serveButtonC;
        private TextView invoiceAddButton;

        OrderViewHolder(View itemView) {
            super(itemView);
            orderNoText = itemView.findViewById(R.id.itemorder_text_orderno);
            statusText = itemView.findViewById(R.id.itemorder_text_status);
            goodsList = itemView.findViewById(R.id.itemorder_list_goods);
            priceText = itemView.findViewById(R.id.itemorder_text_price);
            amountText = itemView.findViewById(R.id.itemorder_text_amount);
            orderHeaderLayout = itemView.findViewById(R.id.itemorder_layout_header);
            actionLayout = itemView.findViewById(R.id.itemorder_layout_action);
            payLayout = itemView.findViewById(R.id.itemorder_layout_pay);
            cancelLayout = itemView.findViewById(R.id.itemorder_layout_cancel);
            shipWaitLayout = itemView.findViewById(R.id.itemorder_layout_shipwait);
            deliveringLayout = itemView.findViewById(R.id.itemorder_layout_delivering);
            completeLayout = itemView.findViewById(R.id.itemorder_layout_complete);
            detailLayout = itemView.findViewById(R.id.itemorder_layout_detail);
            cancelButton = itemView.findViewById(R.id.itemorder_button_cancel);
            payButton = itemView.findViewById(R.id.itemorder_button_pay);
            confirmButton = itemView.findViewById(R.id.itemorder_button_confirm);
            transportButton = itemView.findViewById(R.id.itemorder_button_transport);
            deleteButton = itemView.findViewById(R.id.itemorder_button_delete);
            commentButton = itemView.findViewById(R.id.itemorder_button_comment);
            serveButton = itemView.findViewById(R.id.itemorder_button_serve);
            serveButtonB = itemView.findViewById(R.id.itemorder_button_serve2);
            serveButtonC = itemView.findViewById(R.id.itemorder_button_serve3);
            invoiceAddButton = itemView.findViewById(R.id.itemorder_button_invoiceadd);
            // The goods list is set up once per holder, while its adapter is replaced on every
            // bind.
            goodsList.setLayoutManager(new LinearLayoutManager(context));
            // Stops the inner goods list from taking part in nested scrolling, and the next line
            // keeps it from taking focus in touch mode.
            goodsList.setNestedScrollingEnabled(false);
            goodsList.setFocusableInTouchMode(false);
            // 点击商品列表时转为点击订单详情
            goodsList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-up action triggers the redirect, so a gesture that ends with
                    // a lift produces at most one detail click; returning false leaves the event
                    // unconsumed so the goods list still handles it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        detailLayout.performClick();
                    }
                    return false;
                }
            });
            // The holder itself is the OnClickListener for all twelve views registered here, so
            // onClick needs a case for each of these ids.
            orderHeaderLayout.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
            payButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            transportButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            serveButton.setOnClickListener(this);
            serveButtonB.setOnClickListener(this);
            serveButtonC.setOnClickListener(this);
            invoiceAddButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Positions come from getAdapterPosition at tap time, which is
            // RecyclerView.NO_POSITION while the row is being removed.
            switch (v.getId()) {
                // Header and detail area both open the detail callback, and so does a lift on the
                // goods list through detailLayout.performClick.
                case R.id.itemorder_layout_header:
                    if (detailListener != null) {
                        detailListener.onDetailClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_layout_detail:
                    if (detailListener != null) {
                        detailListener.onDetailClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_cancel:
                    if (cancelListener != null) {
                        cancelListener.onCancelClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_pay:
                    if (payListener != null) {
                        payListener.onPayClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_confirm:
                    if (sureListener != null) {
                        sureListener.onSureClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_transport:
                    if (transportListener != null) {
                        transportListener.onTransportClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_delete:
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_comment:
                    if (commentListener != null) {
                        commentListener.onCommentClick(getAdapterPosition());
                    }
                    break;
                // All three serve ids fall through to the same onServeClick call, so the receiver
                // learns only the position, not which of the three buttons was tapped.
                case R.id.itemorder_button_serve:
                case R.id.itemorder_button_serve2:
                case R.id.itemorder_button_serve3:
                    if (serveListener != null) {
                        serveListener.onServeClick(getAdapterPosition());
                    }
                    break;
                case R.id.itemorder_button_invoiceadd:
                    if (invoiceAddListener != null) {
                        invoiceAddListener.onInvoiceAddClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null order list yields zero rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder orderVH = (OrderViewHolder) holder;
        MallOrder order = orders.get(position);
        orderVH.orderNoText.setText("订单编号：" + order.getOrderNo());
        List<MallOrderGoods> goodsList = order.getOrderGoods();
        // A new MallOrderGoodsAdapter2 is created on each bind so the nested list shows this
        // order's goods rather than those of the row the holder showed before.
        orderVH.goodsList.setAdapter(new MallOrderGoodsAdapter2(context, goodsList));
        int amount = 0;
        // amount counts pieces, not lines: goods with quantities 2 and 3 give 5.
        for (MallOrderGoods goods : goodsList) {
            amount += goods.getGoodsNum();
        }

        int fxb = 0;
        // The integral is deducted only when integralPayState is 1, e.g. orderMoney 100 with
        // integral 20 shows 80 paid when the state is 1 and 100 otherwise; the same net figure
        // feeds both price lines.
        if (order.getIntegralPayState() == 1) {
            fxb = order.getIntegral();
        }

        // Reads as: total N items, amount paid, then the delivery fee (desCost) in parentheses;
        // the delivery fee is shown as stored and is neither added nor subtracted here.
        orderVH.priceText.setText("共" + amount + "件商品  实付：¥" + NumberFormatter.formatDecimal(order.getOrderMoney() - fxb, 2) +
                " (配送费¥" + NumberFormatter.formatDecimal(order.getDesCost(), 2) + ")");
        orderVH.amountText.setText("¥" + NumberFormatter.formatDecimal(order.getOrderMoney() - fxb, 2));

        //0:等待支付 10:等待商家发货 20:配送中 30:交易完成 40:已取消
        int status = order.getOrderStatus();
        switch (status) {
            // Every listed status sets actionLayout and all five sub-layouts explicitly because
            // holders are recycled; leaving one out would let a row inherit buttons from the order
            // it showed before.
            case 0:
                orderVH.statusText.setText("等待支付");
                // Statuses 0, 10 and 20 use color_f7ab44 for the status text, while 30 and 40 use
                // color_f6524b.
                orderVH.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_f7ab44));
                orderVH.actionLayout.setVisibility(View.VISIBLE);
                // Awaiting payment is the only status that shows the pay and cancel groups.
                orderVH.payLayout.setVisibility(View.VISIBLE);
                orderVH.cancelLayout.setVisibility(View.VISIBLE);
                orderVH.shipWaitLayout.setVisibility(View.GONE);
                orderVH.deliveringLayout.setVisibility(View.GONE);
                orderVH.completeLayout.setVisibility(View.GONE);
                break;
            case 10:
                orderVH.statusText.setText("等待商家发货");
                orderVH.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_f7ab44));
                orderVH.actionLayout.setVisibility(View.VISIBLE);
                orderVH.payLayout.setVisibility(View.GONE);
                orderVH.cancelLayout.setVisibility(View.GONE);
                orderVH.shipWaitLayout.setVisibility(View.VISIBLE);
                orderVH.deliveringLayout.setVisibility(View.GONE);
                orderVH.completeLayout.setVisibility(View.GONE);
                break;
            case 20:
                orderVH.statusText.setText("配送中");
                orderVH.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_f7ab44));
                orderVH.actionLayout.setVisibility(View.VISIBLE);
                orderVH.payLayout.setVisibility(View.GONE);
                orderVH.cancelLayout.setVisibility(View.GONE);
                orderVH.shipWaitLayout.setVisibility(View.GONE);
                orderVH.deliveringLayout.setVisibility(View.VISIBLE);
                orderVH.completeLayout.setVisibility(View.GONE);

                // While delivering, the second serve button is the after-sale entry and follows
                // canApplyAfterSale.
                if (canApplyAfterSale(order)) {
                    orderVH.serveButtonB.setVisibility(View.VISIBLE);
                } else {
                    // GONE is set explicitly so a recycled holder does not keep the button from an
                    // earlier delivering order.
                    orderVH.serveButtonB.setVisibility(View.GONE);
                }
                break;
            case 30:
                orderVH.statusText.setText("交易完成");
                orderVH.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_f6524b));
                orderVH.actionLayout.setVisibility(View.VISIBLE);
                orderVH.payLayout.setVisibility(View.GONE);
                orderVH.cancelLayout.setVisibility(View.GONE);
                orderVH.shipWaitLayout.setVisibility(View.GONE);
                orderVH.deliveringLayout.setVisibility(View.GONE);
                // Completed orders show completeLayout, then decide its three optional buttons one
                // by one below.
                orderVH.completeLayout.setVisibility(View.VISIBLE);

                // Commenting is hidden once the order is evaluated (isEvaluate 1) or when
                // tradeType is 1, and is offered otherwise.
                if (order.getIsEvaluate() == 1 || order.getTradeType() == 1) {
                    orderVH.commentButton.setVisibility(View.GONE);
                } else {
                    orderVH.commentButton.setVisibility(View.VISIBLE);
                }

                // Adding an invoice is offered only when there is no after-sale status and
                // invoiceState is 0, e.g. aferSaleStatus 0 with invoiceState 1 hides it.
                if (order.getAferSaleStatus() == 0 && order.getInvoiceState() == 0) {
                    orderVH.invoiceAddButton.setVisibility(View.VISIBLE);
                } else {
                    orderVH.invoiceAddButton.setVisibility(View.GONE);
                }

                // Completed orders show the first serve button only when canApplyAfterSale allows it.
                if (canApplyAfterSale(order)) {
                    orderVH.serveButton.setVisibility(View.VISIBLE);
                } else {
                    orderVH.serveButton.setVisibility(View.GONE);
                }
                break;
            case 40:
                orderVH.statusText.setText("已取消");
                orderVH.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_f6524b));
                // Cancelled orders reuse completeLayout but explicitly hide its invoice, comment
                // and first serve buttons, since a recycled holder may still show them from a
                // completed order.
                orderVH.actionLayout.setVisibility(View.VISIBLE);
                orderVH.payLayout.setVisibility(View.GONE);
                orderVH.cancelLayout.setVisibility(View.GONE);
                orderVH.shipWaitLayout.setVisibility(View.GONE);
                orderVH.deliveringLayout.setVisibility(View.GONE);
                orderVH.completeLayout.setVisibility(View.VISIBLE);
                orderVH.invoiceAddButton.setVisibility(View.GONE);
                orderVH.commentButton.setVisibility(View.GONE);
                orderVH.serveButton.setVisibility(View.GONE);
                break;
            default:
                // Unknown status codes blank the status text and hide the whole action area.
                orderVH.statusText.setText("");
                orderVH.actionLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each of the nine setters only stores its callback, replacing any earlier one.
     */
    public void setOnCancelClickListener(CancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnCommentClickListener(CommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setOnDeleteClickListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnDetailClickListener(DetailClickListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setOnInvoiceAddClickListener(InvoiceAddClickListener invoiceAddListener) {
        this.invoiceAddListener = invoiceAddListener;
    }

    public void setOnPayClickListener(PayClickListener payListener) {
        this.payListener = payListener;
    }

    public void setOnServeClickListener(ServeClickListener serveListener) {
        this.serveListener = serveListener;
    }

    public void setOnSureClickListener(SureClickListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setOnTransportClickListener(TransportClickListener transportListener) {
        this.transportListener = transportListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row inflates item_order, which must contain every id looked up in OrderViewHolder,
        // including the nested goods list that is configured right away.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new OrderViewHolder(itemView);
    }

    /**
     * Each callback interface receives only the adapter position, and the receiver maps it back to
     * an order itself.
     */
    public interface DetailClickListener {
        void onDetailClick(int position);
    }

    public interface CancelClickListener {
        void onCancelClick(int position);
    }

    public interface PayClickListener {
        void onPayClick(int position);
    }

    public interface ServeClickListener {
        void onServeClick(int position);
    }

    public interface SureClickListener {
        void onSureClick(int position);
    }

    public interface TransportClickListener {
        void onTransportClick(int position);
    }

    public interface DeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface CommentClickListener {
        void onCommentClick(int position);
    }

    public interface InvoiceAddClickListener {
        void onInvoiceAddClick(int position);
    }
}
