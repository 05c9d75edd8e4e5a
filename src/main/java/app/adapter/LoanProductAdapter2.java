/*
 * Binds loan products into RecyclerView rows showing name, introduction, picture, commission and
 * up to two label images. The constructor fixes mode and agentLevel for the adapter's lifetime,
 * and onBindViewHolder reads them on every bind to choose between a share-and-apply row with
 * commission figures and a plain apply row. Row taps go through the ViewHolder to whatever
 * OnItemClickListener was last set, carrying the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.NumberFormatter;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.LoanProduct;

import java.util.List;

import listener.OnItemClickListener;

/**
 * 贷款产品列表
 */
public class LoanProductAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LoanProduct> products;
    /**
     * 1 selects the share/apply row with commission text; any other value gives the apply-only
     * row.
     */
    private int mode;
    /**
     * Compared against 3 and 4 in onBindViewHolder: 3 swaps the main commission to the
     * second-level value, and 4 adds a separate partner-reward line.
     */
    private int agentLevel;
    private OnItemClickListener itemClickListener;

    public LoanProductAdapter2(Context context, List<LoanProduct> products, int mode, int agentLevel) {
        this.context = context;
        this.products = products;
        this.mode = mode;
        this.agentLevel = agentLevel;
    }


    /**************************  ViewHolder **************************/


    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView productNameText;
        private TextView introduceText;
        private TextView proportionText;
        private TextView lv2ProportionText;
        private TextView actionText;
        private LinearLayout shareLayout;
        private LinearLayout labelLayout;
        private ImageView labelImage1;
        private ImageView labelImage2;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.itemloan_image_product);
            productNameText = itemView.findViewById(R.id.text_name);
            introduceText = itemView.findViewById(R.id.itemloan_text_introduce);
            proportionText = itemView.findViewById(R.id.text_commission);
            actionText = itemView.findViewById(R.id.itemloan_text_action);
            lv2ProportionText = itemView.findViewById(R.id.itemloan_text_proportion2);
            shareLayout = itemView.findViewById(R.id.itemloan_layout_share);
            labelLayout = itemView.findViewById(R.id.itemloan_layout_label);
            labelImage1 = itemView.findViewById(R.id.itemloan_image_label1);
            labelImage2 = itemView.findViewById(R.id.itemloan_image_label2);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after rows exist and may
                    // be absent; getAdapterPosition can be RecyclerView.NO_POSITION while the row
                    // is being removed.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so the cast in onBindViewHolder matches the ProductViewHolder
        // that onCreateViewHolder builds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productVH = (ProductViewHolder) holder;
        LoanProduct product = products.get(position);
        productVH.productNameText.setText(product.getProductName());
        productVH.introduceText.setText(product.getIntroduce());
        ImageLoader.with(context).load(product.getPicture()).into(productVH.productImage);

        if (mode == 1) {
            productVH.actionText.setText("分享/申请");
            productVH.shareLayout.setVisibility(View.VISIBLE);
            // The main figure starts as proportions and is replaced by lv2Proportions for
            // agentLevel 3, so a product with 10 and 6 shows 6 to a level-3 agent and 10 to every
            // other level.
            double proportions = product.getProportions();
            double lv2Proportions = product.getLv2Proportions();

            if (agentLevel == 3) {
                proportions = lv2Proportions;
            }

            int proportionsType = product.getProportionsType();
            // proportionsType 0 means the figure is a percentage and gets a trailing %, any other
            // type is a money amount prefixed with ¥; the same rule is applied to the
            // partner-reward line below.
            if (proportionsType == 0) {
                productVH.proportionText.setText(NumberFormatter.formatDecimal(proportions, 2) + "%");
            } else {
                productVH.proportionText.setText("¥" + NumberFormatter.formatDecimal(proportions, 2));
            }

            if (agentLevel == 4) {
                productVH.lv2ProportionText.setVisibility(View.VISIBLE);
                if (proportionsType == 0) {
                    productVH.lv2ProportionText.setText("合伙人奖励：" + NumberFormatter.formatDecimal(lv2Proportions, 2) + "%");
                } else {
                    productVH.lv2ProportionText.setText("合伙人奖励：¥" + NumberFormatter.formatDecimal(lv2Proportions, 2));
                }
            } else {
                // Visibility is set in both branches because holders are recycled and could
                // otherwise keep the extra line from an earlier level-4 row.
                productVH.lv2ProportionText.setVisibility(View.GONE);
            }
        } else {
            productVH.actionText.setText("立即申请");
            productVH.shareLayout.setVisibility(View.GONE);
        }

        List<String> labels = product.getLabels();
        // Labels are image URLs: an empty list (as ValidateUtils judges it) hides the whole strip,
        // one label fills the first slot and hides the second, and two or more fill both slots
        // while any beyond the second are ignored.
        if (ValidateUtils.isListEmpty(labels)) {
            productVH.labelLayout.setVisibility(View.GONE);
        } else {
            productVH.labelLayout.setVisibility(View.VISIBLE);
            if (labels.size() == 1) {
                ImageLoader.with(context).load(labels.get(0)).into(productVH.labelImage1);
                productVH.labelImage2.setVisibility(View.GONE);
            } else {
                ImageLoader.with(context).load(labels.get(0)).into(productVH.labelImage1);
                productVH.labelImage2.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(labels.get(1)).into(productVH.labelImage2);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loan2, viewGroup, false);
        return new ProductViewHolder(itemView);
    }
}
