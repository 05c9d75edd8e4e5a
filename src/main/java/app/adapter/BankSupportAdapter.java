/*
 * Lists supported banks, showing each bank's name and a logo loaded from the bank's URL. The
 * loader is created from the adapter's context. Row taps go to the listener with the adapter
 * position.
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
import com.mall.fanxun.entity.BankSupport;

import app.image.ImageLoader;
import listener.OnItemClickListener;

import java.util.List;

public class BankSupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BankSupport> banks;
    private OnItemClickListener listener;
    /**
     * Passed to ImageLoader.with for every logo load.
     */
    private Context context;

    public BankSupportAdapter(Context context, List<BankSupport> banks) {
        this.context = context;
        this.banks = banks;
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BankHolder bankHolder = (BankHolder) holder;
        BankSupport bank = banks.get(position);
        bankHolder.nameText.setText(bank.getBankName());
        // The placeholder shows until the logo loads, and it also covers a recycled row that would
        // otherwise still show the previous bank's logo.
        ImageLoader.with(context)
                   .load(bank.getUrl())
                   .placeholder(R.drawable.no_img)
                   .into(bankHolder.logoView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_bank_support_layout, viewGroup, false);
        // Every row uses one layout, so the view type argument is not consulted.
        return new BankHolder(rowView);
    }

    private class BankHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView logoView;

        BankHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_text);
            logoView = itemView.findViewById(R.id.icon_image);

            // The position is read when the tap happens, so the listener gets where the row
            // currently sits.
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
