/*
 * Lists bank cards in a RecyclerView, one inflated row per card. Each row shows the bank name, the
 * last four characters of the card number and a logo loaded through ImageLoader. Clicks report the
 * row's current position to the listener if one has been set; the listener is read when the click
 * happens.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import listener.OnItemClickListener;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankCard;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept only for ImageLoader.with when loading card logos during binding.
     */
    private Context context;
    private List<BankCard> cards;
    private OnItemClickListener itemClickListener;

    public BankCardAdapter(Context context, List<BankCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
        return new BankCardHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardHolder cardHolder = (BankCardHolder) holder;

        BankCard card = cards.get(position);
        cardHolder.bankNameView.setText(card.getBankName());
        // The tail is taken as substring(length - 4, length), which needs at least four
        // characters. For example, a number ending in 6789 is shown as 尾号6789.
        String cardno = card.getCardNo();
        // Only the last four digits of the card number are shown
        cardHolder.cardNoView.setText("尾号" + cardno.substring(cardno.length() - 4, cardno.length()));
        // The default bank card drawable is passed as the placeholder for the logo image view.
        ImageLoader.with(context).load(card.getUrl()).placeholder(R.drawable.default_bank_card).into(cardHolder.logoView);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class BankCardHolder extends RecyclerView.ViewHolder {

        private TextView bankNameView;
        private TextView cardNoView;
        private ImageView logoView;

        BankCardHolder(View itemView) {
            super(itemView);

            bankNameView = itemView.findViewById(R.id.name_view);
            cardNoView = itemView.findViewById(R.id.card_no_view);
            logoView = itemView.findViewById(R.id.logo_view);

            this.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, so it reflects the row's current
                        // place even after the list changes and is renotified.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
