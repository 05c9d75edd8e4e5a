/*
 * Shows a list of BankCard entries in a RecyclerView, one layout_bank_card2 row per card.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its views and hooks the row
 * click. onBindViewHolder then fills in the bank name, the last four digits, the logo and the
 * check mark from the card at that position. The adapter keeps the caller's list exactly as
 * passed, so the list must not be null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.BankCard;
import app.image.ImageLoader;
import listener.OnItemClickListener;

import java.util.List;

/**
 * 银行卡列表 Adapter
 *
 */

public class BankCardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BankCard> cards;   //银行卡
    private OnItemClickListener itemClickListener;  //Item点击监听器

    /**
     * 构造
     */
    public BankCardAdapter2(Context context, List<BankCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * 条目数
     */
    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    /**
     * 条目类型（按情况设置）
     */
    @Override
    public int getItemViewType(int position) {
        // Returns the default type 0 for every position, so all rows share one layout and
        // onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        BankCard card = cards.get(position);
        viewHolder.bankNameView.setText(card.getBankName());    //银行名称
        String cardNo = card.getCardNo();
        // Keeps only the last four characters, so a card number "12345678" shows as "尾号5678". The
        // number must be non-null and at least four characters long for substring to succeed.
        viewHolder.cardTailView.setText("尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()));
        // The default_bank drawable shows until the logo at getUrl() has been loaded into the row.
        ImageLoader.with(context).load(card.getUrl()).placeholder(R.drawable.default_bank)
                .into(viewHolder.logoView);

        // The check mark shows only when isCanChoose() is false. Both branches set visibility
        // because holders are reused across positions and would otherwise keep the last row's
        // state.
        if (card.isCanChoose()) {
            viewHolder.checkView.setVisibility(View.GONE);
        } else {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_bank_card2, parent, false);
        return new ViewHolder(v);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView bankNameView;      //银行名称
        private TextView cardTailView;      //卡尾号
        private ImageView logoView;         //银行卡logo
        private ImageView checkView;        //选中图标

        ViewHolder(View v) {
            super(v);
            bankNameView = (TextView) v.findViewById(R.id.name);
            cardTailView = (TextView) v.findViewById(R.id.cardTail);
            logoView = (ImageView) v.findViewById(R.id.logo);
            checkView = (ImageView) v.findViewById(R.id.checkMark);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // itemClickListener is read from the adapter at click time, so a listener
                        // set after rows were created still applies. getAdapterPosition() can be
                        // RecyclerView.NO_POSITION while the row is being removed.
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
