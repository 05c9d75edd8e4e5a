/*
 * Shows the invite categories as one list with a single selection. selectItem clears every choose
 * flag, sets the one at the given index, and redraws the rows. Binding picks text and background
 * colours from each item's flag. Row taps go to the listener, and the caller decides whether to
 * call selectItem in response.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendClassify;

import listener.OnItemClickListener;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InviteFriendClassify> classifies;
    private OnItemClickListener listener;
    private Context context;

    public ClassifyAdapter(Context context, List<InviteFriendClassify> classifies) {
        this.context = context;
        this.classifies = classifies;
    }

    /**
     * The index must be within 0 to size minus 1, or get throws IndexOutOfBoundsException after
     * the earlier flags have already been cleared.
     */
    public void selectItem(int index) {

        // Clearing every flag first keeps at most one item chosen. For example, with three items
        // and index 2, items 0 and 1 end false and item 2 ends true.
        for (int i = 0; i < classifies.size(); i++) {
            classifies.get(i).setChoose(false);
        }
        classifies.get(index).setChoose(true);
        // A full refresh is used because any row's flag may have changed.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return classifies.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClassifyHolder classifyHolder = (ClassifyHolder) holder;
        InviteFriendClassify classify = classifies.get(position);
        classifyHolder.nameText.setText(classify.getName());
        // Both branches set the text colour and the background colour, so recycled rows take the
        // current state.
        if (classify.isChoose()) {
            classifyHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            classifyHolder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            classifyHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
            classifyHolder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.white_6));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowView = LayoutInflater.from(viewGroup.getContext())
                                     .inflate(R.layout.item_invite_classify_layout, viewGroup, false);
        return new ClassifyHolder(rowView);
    }

    private class ClassifyHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        ClassifyHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_text);
            ImageView checkImage = itemView.findViewById(R.id.classify_image);

            // The listener field is read on each tap; a null listener means taps do nothing.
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
