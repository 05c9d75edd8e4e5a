/*
 * Shows a list of bank cards, one row per card with its bank name, the last four characters of its
 * card number and a logo loaded from the card's URL. The list given to the constructor is read
 * directly on each count and bind, so later changes to it appear only after the adapter is
 * notified. Row taps are passed to an optional listener along with the row's adapter position.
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
import com.mall.fanxun.entity.BankCard;

import java.util.List;

import app.image.ImageLoader;
import listener.OnItemClickListener;

public class BankCardAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * Held by reference and read on every count and bind; it must not be null, because
     * getItemCount calls size on it directly.
     */
    private List<BankCard> cards;

    private Context context;

    public BankCardAdapter3(Context context, List<BankCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BankCard card;
        BankCardHolder cardHolder = (BankCardHolder) holder;

        card = cards.get(position);
        cardHolder.bankName.setText(card.getBankName());
        String no = card.getCardNo();
        // The card number must have at least four characters. For example, "6222001234" shows the
        // label followed by "1234".
        cardHolder.cardTail.setText("尾号" + no.substring(no.length() - 4, no.length()));
        // The placeholder drawable is shown until the logo at the card's URL has loaded, so a
        // recycled row never keeps the previous card's logo in view.
        ImageLoader.with(context)
                .load(card.getUrl())
                .placeholder(R.drawable.ic_head)
                .into(cardHolder.bankLogo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card3, parent, false);
        return new BankCardHolder(view);
    }

    private class BankCardHolder extends RecyclerView.ViewHolder {

        private TextView cardTail;
        private TextView bankName;
        private ImageView bankLogo;

        BankCardHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.titleText);
            cardTail = itemView.findViewById(R.id.cardTail);
            bankLogo = itemView.findViewById(R.id.bankLogo);

            // The listener field is read at click time, so a listener set after rows exist still
            // gets taps. getAdapterPosition can return RecyclerView.NO_POSITION while the adapter
            // is updating.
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
