/*
 * Lists merchants in a RecyclerView, one inflated row per entry of the constructor's list.
 * onBindViewHolder fills each row with labelled name and code, the level as stored, a formatted
 * registration date, a status label chosen from a two-character audit code, and an invite kind
 * chosen from the invite type. Every field is written on every bind, blank when there is no value,
 * so recycled rows never show a previous merchant's data. Clicks report the row's current position
 * to the listener if one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;
import app.util.DateUtil;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.NocardMerchant;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference; getItemCount and binding read it directly, so changes need the adapter
     * to be notified.
     */
    private List<NocardMerchant> merchants;
    private OnItemClickListener itemClickListener;

    public MerchantAdapter(Context context, List<NocardMerchant> merchants) {
        this.merchants = merchants;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant_list, parent, false);
        return new MerchantHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MerchantHolder merchantHolder = (MerchantHolder) holder;
        NocardMerchant merchant = merchants.get(position);
        // Name and code are shown after fixed labels, and the level text is shown exactly as the
        // entity returns it.
        merchantHolder.realNameView.setText("商户姓名：" + merchant.getRealName());

        merchantHolder.codeView.setText("商户编号:" + merchant.getCode());
        merchantHolder.levelView.setText(merchant.getLevel());
        long createTime = merchant.getCreateTime();
        // A time of zero or less is treated as unset and clears the label. Otherwise it is
        // formatted with the pattern yyyy.MM.dd in Locale.CHINA, that is, year, month and day
        // separated by dots.
        if (createTime > 0) {
            merchantHolder.dateView.setText("注册时间:" + DateUtil.formatWith(createTime, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)));
        } else {
            merchantHolder.dateView.setText("");
        }
        String auditStatus = merchant.getAuditStatus();
        // Maps audit codes to labels: 00 is success, 01 not submitted, 02 under review and 03 not
        // passed. The constant comes first in each equals call, so a null status falls through to
        // the blank case.
        if ("00".equals(auditStatus)) {
            merchantHolder.statusView.setText("审核成功");
        } else if ("01".equals(auditStatus)) {
            merchantHolder.statusView.setText("未提交");
        } else if ("02".equals(auditStatus)) {
            merchantHolder.statusView.setText("审核中");
        } else if ("03".equals(auditStatus)) {
            merchantHolder.statusView.setText("未通过");
        } else {
            // Any other code clears the label, so a recycled row does not keep the previous
            // merchant's status.
            merchantHolder.statusView.setText("");
        }
        // An invite type of 0 is labelled as a personal invite; every other value is labelled as a
        // team invite.
        if (merchant.getInviteType() == 0) {
            merchantHolder.inviteTypeView.setText("[个人专属]");
        } else {
            merchantHolder.inviteTypeView.setText("[团队邀请]");
        }
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class MerchantHolder extends RecyclerView.ViewHolder {

        private TextView realNameView;
        private TextView statusView;
        private TextView inviteTypeView;
        private TextView levelView;
        private TextView codeView;
        private TextView dateView;

        MerchantHolder(View itemView) {
            super(itemView);
            realNameView = itemView.findViewById(R.id.name_view);
            statusView = itemView.findViewById(R.id.status_view);
            inviteTypeView = itemView.findViewById(R.id.invite_type_view);
            levelView = itemView.findViewById(R.id.level_view);
            codeView = itemView.findViewById(R.id.code_view);
            dateView = itemView.findViewById(R.id.date_view);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, matching the row's current index in
                        // the list.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
