/*
 * Lists MCC entries by name and colors the chosen entry's text differently from the rest.
 * selectItem writes the choice into the shared SposMcc objects and redraws every row.
 * onBindViewHolder then reads each item's flag back to pick its color.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.entity.SposMcc;

import java.util.List;

import listener.OnItemClickListener;

public class MccAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SposMcc> mccs;

    private OnItemClickListener itemClickListener;

    public MccAdapter(Context context, List<SposMcc> mccs) {
        this.context = context;
        this.mccs = mccs;
    }

    /**
     * Clears every flag first, so exactly one item is chosen afterwards. For 3 items and position
     * 1, the flags end as false, true, false. The position must lie in 0..size-1, or List.get
     * throws IndexOutOfBoundsException.
     */
    public void selectItem(int position) {
        for (int i = 0; i < mccs.size(); i++) {
            mccs.get(i).setChoose(false);
        }
        mccs.get(position).setChoose(true);
        // Redraws all rows, because the row that was chosen before could be anywhere in the list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mccs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        SposMcc item = mccs.get(position);
        holder.nameView.setText(item.getName());
        // A color is set on every bind, so a recycled holder never keeps the chosen color from
        // another row.
        if (item.isChoose()) {
            holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131034169));
        } else {
            holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131034164));
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427790, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(2131232113);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position may be -1 (RecyclerView.NO_POSITION) while the row is being
                        // removed or the data is changing.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }

}
