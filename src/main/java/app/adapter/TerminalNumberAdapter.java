/*
 * Binds each chosen transfer terminal to a row that shows only its terminal number, and sends row
 * taps to one listener with the holder's adapter position. The adapter only reads the caller's
 * list. Any change to the choice is made by the caller, followed by a notify call so the rows are
 * rebuilt.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TransferTerminalNumber;
import listener.OnItemClickListener;

import java.util.List;

/**
 * Shows the terminals chosen for a transfer by number. Tapping one is reported to the listener,
 * which takes it out of the choice.
 */
public class TerminalNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransferTerminalNumber> terminalNumbers;
    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    public TerminalNumberAdapter(Context context, List<TransferTerminalNumber> terminalNumbers) {
        // terminalNumbers must not be null, because getItemCount uses it without a check.
        this.terminalNumbers = terminalNumbers;
    }

    @Override
    public int getItemCount() {
        return terminalNumbers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        TerminalNumberViewHolder holder = (TerminalNumberViewHolder) holder2;
        // Only the terminal number is shown; the item's other fields are not used here.
        holder.terminalNoView.setText(terminalNumbers.get(position).getTerminalNo());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_terminal_number, p, false);
        return new TerminalNumberViewHolder(rootV);
    }

    private class TerminalNumberViewHolder extends RecyclerView.ViewHolder {

        private TextView terminalNoView;

        TerminalNumberViewHolder(View itemView) {
            super(itemView);
            terminalNoView = (TextView) itemView.findViewById(R.id.tv_terminal_no);

            // The listener field is read at tap time, so it may be set after the rows exist; if it
            // is null, the tap is dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
