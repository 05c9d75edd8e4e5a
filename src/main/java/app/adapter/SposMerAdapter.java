/*
 * Lists merchants in one of two row styles chosen by the constructor's type. The same type is
 * returned as the view type for all rows. It decides which layout onCreateViewHolder inflates and
 * how onBindViewHolder labels the merchant. Type 3 gives a colored tag and no state; any other
 * type gives a bracketed tag plus a review-state text from getStateText.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.SposMer;

import app.util.DateUtil;
import listener.OnItemClickListener;

import java.util.List;

public class SposMerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SposMer> mers;
    /**
     * This is fixed for the adapter's lifetime, because the layout is picked when holders are
     * created.
     */
    private int type;
    private OnItemClickListener onItemClickListener;

    public SposMerAdapter(Context context, List<SposMer> mers, int type) {
        this.mers = mers;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return mers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares this value, so RecyclerView keeps one holder pool and
        // onCreateViewHolder can ignore its i argument.
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MerViewHolder holder = (MerViewHolder) viewHolder;
        SposMer mer = mers.get(position);
        holder.nameView.setText(mer.getBseLiceNm());
        holder.mercIdView.setText("商户识别号:" + mer.getMercId());
        holder.legalPersonView.setText("法人:" + mer.getCrpNm());

        long time = mer.getCreateTime();
        // A time of 0 or less clears the field, so recycled rows do not keep an old date.
        if (time > 0) {
            holder.timeView.setText(DateUtil.formatDate(time));
        } else {
            holder.timeView.setText("");
        }

        // An incomType of 2 gives "企业" and any other value gives "小微". Only type 3 also sets a
        // blue or violet background.
        if (type == 3) {
            if (mer.getIncomType() == 2) {
                holder.typeView.setText("企业");
                holder.typeView.setBackgroundResource(R.drawable.rectangle_blue);
            } else {
                holder.typeView.setText("小微");
                holder.typeView.setBackgroundResource(R.drawable.rectangle_violet);
            }
        } else {
            if (mer.getIncomType() == 2) {
                holder.typeView.setText("[企业]");
            } else {
                holder.typeView.setText("[小微]");
            }
            // Only types other than 3 fill stateView; the type 3 branch leaves it untouched.
            holder.stateView.setText(getStateText(mer.getState()));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (type == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_item_spos_mer_view, parent, false);
            return new MerViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_item_spos_mer, parent, false);
            return new MerViewHolder(itemView);
        }
    }

    /**
     * Maps state codes to labels: 3 gives "审核成功"; 2, 7 and 12 give "待审核"; -1, 8 and 13 give
     * "审核失败"; any other value, such as 0 or 5, gives "修改未完成". For example, state 12 shows "待审核".
     */
    private String getStateText(int state) {
        if (state == 3) {
            return "审核成功";
        } else if (state == 2 || state == 7 || state == 12) {
            return "待审核";
        } else if (state == -1 || state == 8 || state == 13) {
            return "审核失败";
        } else {
            return "修改未完成";
        }
    }

    private class MerViewHolder extends
            RecyclerView.ViewHolder {

        private TextView typeView;
        private TextView nameView;
        private TextView timeView;
        private TextView mercIdView;
        private TextView legalPersonView;
        private TextView stateView;

        MerViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            mercIdView = (TextView) itemView.findViewById(R.id.tv_merc_id);
            legalPersonView = (TextView) itemView
                    .findViewById(R.id.tv_legal_person);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position may be NO_POSITION while updates are pending.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
