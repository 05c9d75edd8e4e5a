/*
 * Shows balance filter options as name labels, each drawn in a chosen or normal style according to
 * its isChoose flag. Taps are reported to the listener with the tapped position. The adapter does
 * not change the choose flags; the caller changes them through getFilters and then notifies the
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BalanceInfoTypeFliter;

import listener.OnItemClickListener;

import java.util.List;

public class BalanceFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, shared with the caller through getFilters.
     */
    private List<BalanceInfoTypeFliter> filters;
    private OnItemClickListener listener;

    public BalanceFilterAdapter(Context context, List<BalanceInfoTypeFliter> filters) {
        this.filters = filters;
    }

    /**
     * Returns the same list instance, so any flag the caller changes there shows after the next
     * notify call.
     */
    public List<BalanceInfoTypeFliter> getFilters() {
        return filters;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only FilterHolder is created.
        FilterHolder filterHolder = (FilterHolder) holder;
        BalanceInfoTypeFliter filter = filters.get(position);
        filterHolder.nameText.setText(filter.getName());
        // Both branches set the background and the icon visibility, so a recycled row never keeps
        // the previous filter's look.
        if (filter.isChoose()) {
            filterHolder.nameText.setBackgroundResource(R.drawable.balance_filter_choose_bg);
            filterHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            filterHolder.nameText.setBackgroundResource(R.drawable.balance_filter_normal_bg);
            filterHolder.checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated unattached; RecyclerView adds it to the parent.
        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_balance_filter_layout, viewGroup, false);
        return new FilterHolder(rowView);
    }

    private class FilterHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView checkIcon;

        FilterHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_text);
            checkIcon = itemView.findViewById(R.id.check_icon);

            // The listener is read when the tap happens, so it may be set after the holders exist.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

        }

    }

}
