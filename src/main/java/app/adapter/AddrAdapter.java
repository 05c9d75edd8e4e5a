/*
 * Shows a list of Addr entries in a RecyclerView, one row per entry with only the name filled in.
 * onCreateViewHolder inflates item_addr into an AddrViewHolder, onBindViewHolder writes the
 * entry's name for a position, and a row tap goes to the OnItemClickListener last set. The list is
 * kept by reference, so the caller owns it and must notify the adapter after changing it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Addr;

import java.util.List;
import listener.OnItemClickListener;

public class AddrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly in the constructor and read by getItemCount and onBindViewHolder, so a
     * null list throws as soon as the RecyclerView asks for the count.
     */
    private List<Addr> addrs;
    private OnItemClickListener clickListener;

    public AddrAdapter(Context context, List<Addr> addr) {
        this.addrs = addr;
    }

    @Override
    public int getItemCount() {
        return addrs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // always returns an AddrViewHolder.
        AddrViewHolder nViewHolder = (AddrViewHolder) holder;

        Addr a = addrs.get(position);

        nViewHolder.name.setText(a.getName());
    }

    /**
     * Can be called before or after rows exist, because holders read clickListener when the tap
     * happens rather than when they are built.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addr, parent, false);
        return new AddrViewHolder(v);
    }

    private class AddrViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        AddrViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.text_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows later inserts and removals;
                    // during a pending layout it can be RecyclerView.NO_POSITION, which is passed
                    // on unchanged.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
