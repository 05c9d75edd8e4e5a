/*
 * Lists category groups, each with a name, a description and a four-column grid of its
 * subcategories. Tapping a subcategory opens MallClassifySubActivity with the whole group and the
 * tapped index, then finishes the current screen. The constructor's context feeds the child grids
 * and also starts and finishes that activity, so it must be an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallClassifyGroup;
import com.mall.fanxun.entity.MallClassifySub;
import com.mall.fanxun.view.mall.MallClassifySubActivity;

import java.util.List;

import listener.OnItemClickListener;

public class ClassifyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallClassifyGroup> groupList;

    public ClassifyGroupAdapter(Context context, List<MallClassifyGroup> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    @Override
    public int getItemCount() {
        // groupList must not be null, since size() is called on it directly.
        return groupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ClassifyGroupViewHolder viewHolder = (ClassifyGroupViewHolder) holder;
        final MallClassifyGroup classifyGroup = groupList.get(position);

        viewHolder.categoryName.setText(classifyGroup.getCategoryName());
        viewHolder.categoryDesc.setText(classifyGroup.getCategoryDesc());

        final List<MallClassifySub> subList = classifyGroup.getChildCategory();
        // A new SubCategoryAdapter is built on every bind over this group's child categories.
        SubCategoryAdapter adapter = new SubCategoryAdapter(context, subList);
        viewHolder.subList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            // This position is the subcategory index within the group, not the group's row index.
            // It is sent under "index" beside the group under "mallClassifyGroup", so the opened
            // screen receives both.
            @Override
            public void onItemClick(View view, int position) {
                //点击二级分组
                Intent intent = new Intent(context, MallClassifySubActivity.class);
                intent.putExtra("mallClassifyGroup", classifyGroup);
                intent.putExtra("index", position);
                // The cast below requires the constructor's context to be an Activity. Finishing
                // comes after startActivity, so this screen closes once the new one has been
                // launched.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classify_group, parent, false);
        return new ClassifyGroupViewHolder(view);
    }

    private class ClassifyGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private TextView categoryDesc;
        private RecyclerView subList;

        ClassifyGroupViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.classify_group_category_name);
            categoryDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            subList = (RecyclerView) itemView.findViewById(R.id.classify_group_sub);

            // Four subcategories per grid row; for example, nine subcategories fill three rows of
            // 4, 4 and 1.
            subList.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }
}
