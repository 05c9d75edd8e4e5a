/*
 * Shows a row of selectable filter labels in a RecyclerView, and keeps one chosen filter through
 * each item's choose flag. selectFilter clears every flag, marks one, and rebinds all rows.
 * onBindViewHolder then paints each label green with white text when chosen, or gray with
 * paragraph-colored text when not. Clicks only report the position; calling selectFilter in
 * response is left to the listener's owner.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardMerchantFliter;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NocardMerchantFliter> filters;
    private OnItemClickListener itemClickListener;

    public FilterAdapter(Context context, List<NocardMerchantFliter> filters) {
        this.context = context;
        this.filters = filters;
    }

    /**
     * Returns the adapter's own list, so choose flags read after selectFilter show the current
     * selection.
     */
    public List<NocardMerchantFliter> getFilters() {
        return filters;
    }

    /**
     * Clears every filter before setting the one at position, so only one stays chosen; for
     * example, selecting 2 after 0 leaves only index 2 marked. position must be a valid index.
     * notifyDataSetChanged rebinds every row, because the row that lost its selection can be
     * anywhere.
     */
    public void selectFilter(int position) {
        for (NocardMerchantFliter filter : filters) {
            filter.setChoose(false);
        }
        filters.get(position).setChoose(true);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder filterHolder = (FilterHolder) holder;

        NocardMerchantFliter filter = filters.get(position);
        filterHolder.nameView.setText(filter.getName());
        // Both branches set background and text color together, because a recycled row would
        // otherwise keep the previous filter's style.
        if (filter.isChoose()) {
            filterHolder.nameView.setBackgroundResource(R.drawable.btn_green);
            filterHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            filterHolder.nameView.setBackgroundResource(R.drawable.btn_empty_gray);
            filterHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorParagraph));
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class FilterHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        FilterHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name_view);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Only reports the click; the selection changes only if the listener calls
                        // selectFilter.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
