/*
 * Holds MCC search results for a RecyclerView, with one inflated layout per row. Each row has a
 * click listener that reports the adapter position to an optional OnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.entity.SposMccSearch;

import java.util.List;

import listener.OnItemClickListener;

public class SearchMccAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SposMccSearch> searches;

    private OnItemClickListener itemClickListener;

    public SearchMccAdapter(Context context, List<SposMccSearch> items) {
        this.searches = items;
    }

    @Override
    public int getItemCount() {
        // searches must be non-null, because size() is called on it directly.
        return searches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default type 0 for every row, matching the single layout in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        SposMccSearch item = searches.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427791, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
            TextView nameView = itemView.findViewById(2131232113);

            // Attached once per holder. The listener field is read at click time, so a listener
            // set later still gets clicks; the position may be -1 during updates.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }

}
