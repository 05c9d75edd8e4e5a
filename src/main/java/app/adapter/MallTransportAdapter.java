/*
 * Draws a vertical tracking timeline from a list of MallOrderTransportItem entries, one
 * item_mall_transport row per step. Each row has a description, a time, and a node between two
 * line segments. The first row is highlighted and has no segment above its node; the last row has
 * none below. The segments therefore join into one line running from the first node to the last.
 * No click handling is attached to these rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderTransportItem;

import java.util.List;

public class MallTransportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallOrderTransportItem> items;

    public MallTransportAdapter(Context context, List<MallOrderTransportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder, which
        // would dereference it.
        if(items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        TransportViewHolder holder = (TransportViewHolder) holder2;
        MallOrderTransportItem item = items.get(position);
        holder.titleView.setText(item.getContext());
        holder.timeView.setText(item.getFtime());

        // Position 0 gets the red node and first-level text color, and its top segment is hidden.
        // Every other row gets the gray node, second-level color and a visible top segment. Both
        // branches set all three, so recycled rows are restyled correctly.
        if(position == 0){
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.c_norm_first));
            holder.nodeView.setBackgroundResource(R.drawable.shape_circle_red);
            holder.topLineView.setVisibility(View.INVISIBLE);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.c_norm_second));
            holder.nodeView.setBackgroundResource(R.drawable.shape_circle_gray);
            holder.topLineView.setVisibility(View.VISIBLE);
        }

        // With a single item the row is both first and last, so both segments are hidden and only
        // the node shows. INVISIBLE keeps each segment's space, so nodes stay aligned from row to
        // row.
        if(position == (items.size() - 1)) {
            holder.bottomLineView.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_mall_transport, p, false);
        TransportViewHolder viewHolder = new TransportViewHolder(rootV);
        return viewHolder;
    }

    private class TransportViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private ImageView topLineView;
        private ImageView nodeView;
        private ImageView bottomLineView;

        TransportViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            topLineView = (ImageView) itemView.findViewById(R.id.iv_line_top);
            nodeView = (ImageView) itemView.findViewById(R.id.iv_node);
            bottomLineView = (ImageView) itemView.findViewById(R.id.iv_line_bottom);
        }
    }
}
