package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TransferTerminalNumber;
import listener.OnItemClickListener;

import java.util.List;

/**
 * Lists the terminals that can be transferred, each with its number and a selection mark read
 * from isChoose(). Tapping a row is reported to the listener, which toggles the choice.
 */
public class TerminalNumberSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransferTerminalNumber> terminalNumbers;
    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    public TerminalNumberSelectAdapter(Context context, List<TransferTerminalNumber> terminalNumbers) {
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
        TransferTerminalNumber terminalNumber = terminalNumbers.get(position);
        holder.terminalNoView.setText(terminalNumber.getTerminalNo());
        // Set in both branches because holders are recycled between chosen and unchosen rows.
        if (terminalNumber.isChoose()) {
            holder.checkIcon.setBackgroundResource(R.drawable.ico_selected);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.ico_unselected);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_terminal_number_select, p, false);
        return new TerminalNumberViewHolder(rootV);
    }

    private class TerminalNumberViewHolder extends RecyclerView.ViewHolder {

        private TextView terminalNoView;
        private ImageView checkIcon;

        TerminalNumberViewHolder(View itemView) {
            super(itemView);
            terminalNoView = (TextView) itemView.findViewById(R.id.tv_terminal_no);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);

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
