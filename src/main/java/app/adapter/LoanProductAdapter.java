/*
 * Lists loan products with picture, name, introduction and up to two label images. In share mode
 * it also shows a reward figure that depends on the viewer's proxy level. The constructor fixes
 * mode and level for the adapter's lifetime. onBindViewHolder reads both for every row to pick the
 * action label, the reward value and whether the partner-reward line appears. Images are loaded
 * through ImageLoader with the stored Context, and row taps go to an optional OnItemClickListener.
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

public class LoanProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LoanProduct> products;
    private OnItemClickListener clickListener;
    private Context context;
    /**
     * A value of 1 selects share mode. Any other value selects display mode, which hides the share
     * row and the partner reward.
     */
    private int mode;
    /**
     * The viewer's proxy level. Only 3 and 4 change what is bound, and only in share mode.
     */
    private int level;

    public LoanProductAdapter(Context context, List<LoanProduct> products, int mode, int level) {
        this.context = context;
        this.products = products;
        // Both values are fixed here and have no setters, so switching mode or level means
        // building a new adapter.
        this.mode = mode;
        this.level = level;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LoanProductViewHolder nViewHolder = (LoanProductViewHolder) holder;

        LoanProduct p = products.get(position);

        nViewHolder.productName.setText(p.getProductName());
        nViewHolder.introduce.setText(p.getIntroduce());

        ImageLoader.with(context).
               load(p.getPicture())
                .into(nViewHolder.productImage);

        if(mode==1){  //分享模式
            nViewHolder.actionLabel.setText("分享/申请");
            nViewHolder.shareRow.setVisibility(View.VISIBLE);
            double proportion = p.getProportions();  //成为合伙人的比例或者金额  //成为实习生的佣金比例或金额
            double sonProportion = p.getLv2Proportions();  //合伙人的奖励比例或者金额

            // Worked example with proportions 10, lv2Proportions 4 and type 0: at level 3 the main
            // field shows 4 with a percent sign; at level 4 it shows 10, plus a partner-reward
            // line with 4; at any other level it shows 10 only.
            if(level==3){  //合伙人看到实习生的奖励
                proportion = sonProportion;  //实习生的
            }

            // One type flag drives both the main figure and the partner reward, so the two are
            // always shown in the same unit.
            int proportionsType = p.getProportionsType();
            if(proportionsType==0){  //0:百分比
                nViewHolder.proportion.setText(NumberFormatter.formatDecimal(proportion, 2)+"%");
            }else{  //1:固定金额
                nViewHolder.proportion.setText("¥"+NumberFormatter.formatDecimal(proportion, 2));
            }

            if(level==4){  //实习生
                nViewHolder.partnerReward.setVisibility(View.VISIBLE);   //合伙人奖励=实习生奖励-推荐人的奖励（我如果是实习生，我的级别上面的人对于此人的奖励）
                if(proportionsType==0){
                    nViewHolder.partnerReward.setText("合伙人奖励：" + NumberFormatter.formatDecimal(sonProportion, 2)+"%");
                }else{
                    nViewHolder.partnerReward.setText("合伙人奖励：¥" + NumberFormatter.formatDecimal(sonProportion, 2));
                }
            }else{  //默认不显示
                // Visibility is set in both branches, so the row never depends on the layout's
                // default or on a previous binding.
                nViewHolder.partnerReward.setVisibility(View.GONE);
            }

        }else{//展示模式
            nViewHolder.actionLabel.setText("立即申请");
            // Display mode hides both share-only views, and the action label changes text, so the
            // same holder layout serves both modes.
            nViewHolder.shareRow.setVisibility(View.GONE);
            nViewHolder.partnerReward.setVisibility(View.GONE);
        }

        //标签
        List<String> labels = p.getLabels();
        // When ValidateUtils.isListEmpty reports the labels as empty, the whole label row is
        // hidden and neither image is loaded.
        if(ValidateUtils.isListEmpty(labels))
            nViewHolder.labelsRow.setVisibility(View.GONE);
        else{
            nViewHolder.labelsRow.setVisibility(View.VISIBLE);
            // Only the first two labels are used; any further entries are ignored. With exactly
            // one label, the second image is hidden so a recycled row cannot keep a stale picture.
            if(labels.size()==1) {
                ImageLoader.with(context).load(labels.get(0)).into(nViewHolder.label1Image);
                nViewHolder.label2Image.setVisibility(View.GONE);
            } else{
                // Shown again here because an earlier binding with a single label may have hidden
                // it.
                nViewHolder.label2Image.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(labels.get(0)).into(nViewHolder.label1Image);
                ImageLoader.with(context).load(labels.get(1)).into(nViewHolder.label2Image);
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_product, parent, false);
        return new LoanProductViewHolder(v);
    }

    private class LoanProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        /**
         * The proportion field is bound to the text_money view; partnerReward and actionLabel hold
         * the share-mode texts.
         */
        private TextView productName,introduce,proportion,actionLabel,partnerReward;
        private LinearLayout shareRow,labelsRow;
        private ImageView label1Image,label2Image;

        LoanProductViewHolder(View view) {
            super(view);

            productImage = view.findViewById(R.id.image_pic);
            productName = view.findViewById(R.id.text_name);
            introduce = view.findViewById(R.id.loan_product_introduce);
            proportion = view.findViewById(R.id.text_money);

            actionLabel = view.findViewById(R.id.loan_product_action_label);
            partnerReward = view.findViewById(R.id.loan_product_partner_reward);
            shareRow = view.findViewById(R.id.loan_product_share_row);

            labelsRow = view.findViewById(R.id.loan_product_labels_row);
            label1Image = view.findViewById(R.id.loan_product_label1_iv);
            label2Image = view.findViewById(R.id.loan_product_label2_iv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows list changes made after
                    // binding.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
