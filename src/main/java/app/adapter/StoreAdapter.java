/*
 * Lists stores, showing each store's name and address from the entity's getStoeNm and getStoeAdds
 * fields. Rows share one layout, and taps go to the listener with the tapped row's adapter
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.SposStore;

import listener.OnItemClickListener;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept as passed; the caller must notify the adapter after changing it.
     */
    private List<SposStore> stores;
    private OnItemClickListener listener;

    public StoreAdapter(Context context, List<SposStore> stores) {
        this.stores = stores;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return stores.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreHolder storeHolder = (StoreHolder) holder;
        SposStore store = stores.get(position);
        // Both fields are set on every bind, so recycled rows never show the previous store.
        storeHolder.nameText.setText(store.getStoeNm());
        storeHolder.addressText.setText(store.getStoeAdds());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_store_content_layout, viewGroup, false);
        // The row is inflated unattached, so its layout params come from the parent and
        // RecyclerView attaches it.
        return new StoreHolder(rowView);
    }

    private class StoreHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView addressText;

        StoreHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_text);
            addressText = itemView.findViewById(R.id.address_text);

            // The listener is looked up on each tap, so it may be set or replaced after the rows
            // are created.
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
