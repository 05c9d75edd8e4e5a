/*
 * Shows ScodeTerInfo terminals as item_terminal_info rows with a name, activation date, terminal
 * number and bound number, and exposes two click paths. A tap on the row goes to the shared
 * OnItemClickListener with the view and the position. A tap on the download view goes to
 * OnDownloadCodeClickListener with the position alone. Both listeners are fields read at click
 * time, so they can be set before or after rows are bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ScodeTerInfo;

import java.util.List;

import listener.OnItemClickListener;

public class TerminalInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnDownloadCodeClickListener downloadCodeListener;
    private List<ScodeTerInfo> terminals;

    public TerminalInfoAdapter(Context context, List<ScodeTerInfo> terminals) {
        this.terminals = terminals;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, and its size is the row count.
        return terminals.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TerminalInfoViewHolder mHolder = (TerminalInfoViewHolder) holder;
        ScodeTerInfo item = terminals.get(position);
        mHolder.nameView.setText(item.getName());

        long activateTime = item.getActivationTime();
        // Zero or negative times count as not activated and show blank text. Clearing the text
        // here also stops a recycled row from keeping a previous terminal's date.
        if (activateTime > 0) {
            mHolder.activationTimeView.setText(DateUtil.formatDate(activateTime));
        } else {
            mHolder.activationTimeView.setText("");
        }
        // Both numbers are shown after a fixed label prefix, and the item value is appended
        // unchanged.
        mHolder.terminalNoView.setText("终端号:" + item.getTerminalNo());
        mHolder.boundNoView.setText("商户号:" + item.getBoundNo());
    }

    public void setOnDownloadCodeClickListener(OnDownloadCodeClickListener listener) {
        this.downloadCodeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_info, parent, false);
        return new TerminalInfoViewHolder(view);
    }

    private class TerminalInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView terminalNoView;
        private TextView activationTimeView;
        private TextView boundNoView;
        private TextView downloadButton;

        TerminalInfoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            TextView qrCodeView = itemView.findViewById(R.id.tvTiQrCode);
            activationTimeView = itemView.findViewById(R.id.tvTime);
            terminalNoView = itemView.findViewById(R.id.tvTiTerminalNo);
            boundNoView = itemView.findViewById(R.id.tvTiBoundNo);
            downloadButton = itemView.findViewById(R.id.tvTiDownload);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // The download view has its own click listener, so Android delivers taps on it here
            // and not to the row listener above.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadCodeListener != null) {
                        downloadCodeListener.onDownloadCode(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen to act on the download view of the row at the given adapter
     * position.
     */
    public interface OnDownloadCodeClickListener {
        void onDownloadCode(int position);
    }
}
