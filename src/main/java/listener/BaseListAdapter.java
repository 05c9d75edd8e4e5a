/*
 * Base RecyclerView adapter over a list. onCreateViewHolder inflates the subclass's layout into a
 * BaseViewHolder. onBindViewHolder calls initViews and then bindItem for each row, and attaches a
 * click handler that reports to the listener set through setOnRecyclerItemClickListener. The
 * constructor keeps the caller's list reference, so after the caller changes that list,
 * notifyDataChanged redraws every row.
 */
package listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：子类给出行布局、取控件和绑定数据，点击由 setOnRecyclerItemClickListener 传出
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected List<T> data;
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * 行布局
     */
    protected abstract int getLayoutId(int viewType);

    /**
     * 从 holder 取出行内控件
     */
    protected abstract void initViews(BaseViewHolder holder, int viewType);

    /**
     * 把一项数据绑定到行
     */
    protected abstract void bindItem(BaseViewHolder holder, T item, int position);

    public void setOnRecyclerItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own size params apply.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Subclasses keep the row views in their own fields, so they are taken again from the
        // holder being bound before each bind.
        initViews(holder, holder.getItemViewType());
        bindItem(holder, data.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time because rows can move after binding; it
                    // is RecyclerView.NO_POSITION (-1) while a row is being removed.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
}
