/*
 * Binds a list of strings to single-text rows and reports taps and long presses with the holder's
 * adapter position. The click handlers are installed once per holder and read the listener fields
 * at event time. Listeners may therefore be set before or after the list is shown; a null listener
 * just drops the event.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;

import java.util.List;

import listener.OnItemClickListener;
import listener.OnItemLongClickListener;

/**
 * One text row per string (the mall search history). The list is read on every bind, so callers
 * refill it and notify.
 */
public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then returns zero, so onBindViewHolder never reads it.
     */
    private List<String> items;
    /**
     * Both listeners are optional and are read each time a row is tapped or pressed.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public StringListAdapter(Context context, List<String> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_list, parent, false);
        return new StringHolder(itemView);
    }

    /**
     * Reached only when getItemCount is above zero, so the list is non-null and position is in
     * range here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StringHolder) holder).textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * A non-static inner class, so its handlers can reach the adapter's listener fields.
     */
    private class StringHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        StringHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text_stringList);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }
}
