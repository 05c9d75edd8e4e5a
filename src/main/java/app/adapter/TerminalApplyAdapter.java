/*
 * Lists TerminalApply records with nickname, creation time, a one-line address and a status badge.
 * onBindViewHolder joins province, city, area and street into a single string. It picks the badge
 * text and background from the state: 1 is shown as accepted, and every other value as in
 * progress. Row taps go to an optional OnItemClickListener.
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
import com.mall.fanxun.entity.TerminalApply;

import java.util.Date;
import java.util.List;
import listener.OnItemClickListener;

public class TerminalApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TerminalApply> applies;
    private OnItemClickListener clickListener;

    public TerminalApplyAdapter(Context context, List<TerminalApply> applies) {
        this.applies = applies;
    }

    @Override
    public int getItemCount() {
        return applies.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TerminalApplyViewHolder nViewHolder = (TerminalApplyViewHolder) holder;

        TerminalApply apply = applies.get(position);

        nViewHolder.nickName.setText(apply.getNickName());
        // Unlike the other adapters' time fields, this one has no positive check, so a createTime
        // of 0 is formatted as the epoch date rather than left blank.
        nViewHolder.createTime.setText(DateUtil.format(new Date(apply.getCreateTime())));
        // The four parts are joined with no separator, and any null part appears as the text null.
        nViewHolder.address.setText(apply.getProvenceName()+apply.getCityName()+apply.getAreaName()+apply.getAddress());
        // Both branches set the text and the background, so a recycled badge never keeps the
        // previous row's look. For example, state 0 or 2 shows 申请中 on the processing background.
        if(apply.getState()==1){
            //已受理
            nViewHolder.statusText.setText("已受理");
            nViewHolder.statusText.setBackgroundResource(R.drawable.shape_item_eRepo_finished_bg);
        }else{
            //申请中
            nViewHolder.statusText.setText("申请中");
            nViewHolder.statusText.setBackgroundResource(R.drawable.shape_item_eRepo_processing_bg);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_apply, parent, false);
        return new TerminalApplyViewHolder(v);
    }

    private class TerminalApplyViewHolder extends RecyclerView.ViewHolder {

        /**
         * statusText carries both the state text and the background drawable chosen in
         * onBindViewHolder.
         */
        private TextView statusText,nickName,address,createTime;

        TerminalApplyViewHolder(View view) {
            super(view);

            statusText = view.findViewById(R.id.text_state);
            nickName = view.findViewById(R.id.text_name);
            createTime = view.findViewById(R.id.text_time);
            address = view.findViewById(R.id.text_address);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it follows list changes made
                    // after binding.
                    if (clickListener != null)
                        clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
