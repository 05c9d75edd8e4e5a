/*
 * Shows HomeMenu entries as rows with a name, an icon looked up from the entry's ic_name, and a
 * check marker that appears only in edit mode. The highlight flag is fixed at construction and
 * decides whether the marker uses the remove drawable or the add drawable. setEditMode can be
 * toggled at any time and rebinds every row. Entries with id -2 keep the more_menu_shape_bg
 * background and never show the marker. Taps and long taps on a row are forwarded with the adapter
 * position to listeners read at click time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.HomeMenu;

import app.util.NetworkUtils;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;

import java.util.List;

/**
 * 菜单分类列表
 *
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HomeMenu> menus;
    /**
     * It is false by default, so rows start with the marker hidden until setEditMode(true) is
     * called.
     */
    private boolean editMode = false;
    private boolean highlight;

    public MenuAdapter(Context context, List<HomeMenu> menus, boolean highlight) {
        this.context = context;
        this.menus = menus;
        this.highlight = highlight;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every row's background and marker depend on editMode, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_menu, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so menus must be non-null.
        return menus.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        final HomeMenu menuTemp = this.menus.get(position);
        menuViewHolder.nameView.setText(menuTemp.getName());
        menuViewHolder.iconView.setBackgroundResource(NetworkUtils.getDrawableId(context, menuTemp.getIc_name()));

        // Each branch sets the background and the marker visibility for both kinds of entry, so a
        // recycled holder keeps nothing from a previous entry or mode.
        if (editMode) {
            // An entry with id -2 keeps the shape background in both modes; other entries turn
            // white in edit mode and use the theme colour otherwise.
            if (menuTemp.getId() == -2) {
                menuViewHolder.containerLayout.setBackgroundResource(R.drawable.more_menu_shape_bg);
            } else {
                menuViewHolder.containerLayout.setBackgroundColor(ContextCompat
                        .getColor(context, R.color.white));
            }

            if (menuTemp.getId() == -2) {
                // INVISIBLE rather than GONE keeps the marker's space in the row.
                menuViewHolder.checkView.setVisibility(View.INVISIBLE);
            } else {
                menuViewHolder.checkView.setVisibility(View.VISIBLE);
            }
            
            // highlight true gives btn_remove_block and false gives btn_add_block; the drawable is
            // set even on id -2 entries, where the marker stays invisible.
            if (highlight) {
                menuViewHolder.checkView.setBackgroundResource(R.drawable.btn_remove_block);
            } else {
                menuViewHolder.checkView.setBackgroundResource(R.drawable.btn_add_block);
            }
        } else {
            if (menuTemp.getId() == -2) {
                menuViewHolder.containerLayout.setBackgroundResource(R.drawable.more_menu_shape_bg);
            } else {
                menuViewHolder.containerLayout.setBackgroundColor(ContextCompat
                        .getColor(context, R.color.from_theme2));
            }

            menuViewHolder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private RelativeLayout containerLayout;
        private ImageView checkView;

        MenuViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            iconView = (ImageView) view.findViewById(R.id.iv_menu_icon);
            containerLayout = (RelativeLayout) view.findViewById(R.id.rly_menu_container);
            checkView = (ImageView) view.findViewById(R.id.iv_menu_check);

            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire when the finger lifts.
                    return true;
                }
            });
        }
    }
}
