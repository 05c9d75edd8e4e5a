/*
 * Binds a list of mall addresses to rows and passes row taps, long presses and edit-button taps to
 * listeners the caller sets. Each holder installs its click handlers once, when it is created. The
 * handlers read the listener fields at the moment of the click, so a listener set after the rows
 * exist still receives events. Each callback gets the holder's current adapter position, which the
 * caller uses to find the address in its own list. That position can be RecyclerView.NO_POSITION
 * (-1) while a row is being removed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallAddress;

import java.util.List;

import listener.OnItemClickListener;
import listener.OnItemLongClickListener;

/**
 * 收货地址列表: consignee, phone and full address, a mark on the default one and an edit button.
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so the caller's later changes to this list show after it calls a notify
     * method.
     */
    private List<MallAddress> addresses;
    /**
     * The three listeners may stay null; a tap of a kind whose listener is null is simply dropped.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnEditClickListener editClickListener;

    public AddressAdapter(Context context, List<MallAddress> addresses) {
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the XML layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_address, parent, false);
        return new AddressHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressHolder addressHolder = (AddressHolder) holder;

        // position is always below getItemCount, so the list is non-null here whenever a row is
        // bound.
        MallAddress address = addresses.get(position);
        addressHolder.nameView.setText(address.getConsigneeName());
        addressHolder.phoneView.setText(address.getConsigneePhone());
        // The four parts are joined with no separator, so the province, city, area and detail
        // values run together as one line.
        addressHolder.addressView.setText(address.getProvinceName() + address.getCityName()
                + address.getAreaName() + address.getDetailedAddress());
        // isDefault 1 marks the default address.
        addressHolder.defaultView.setVisibility(address.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return addresses == null ? 0 : addresses.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.editClickListener = listener;
    }

    /**
     * 编辑按钮点击
     */
    public interface OnEditClickListener {
        void onEdit(View view, int position);
    }

    /**
     * A non-static inner class, so its handlers can read the adapter's listener fields.
     */
    private class AddressHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private TextView defaultView;
        private LinearLayout editLayout;

        AddressHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name_address);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_address);
            addressView = (TextView) itemView.findViewById(R.id.tv_detail_address);
            defaultView = (TextView) itemView.findViewById(R.id.tv_default_address);
            editLayout = (LinearLayout) itemView.findViewById(R.id.ll_edit_address);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Consumes the long press, so no click follows it.
                    return true;
                }
            });
            // The edit area has its own click handler, so a tap on it goes to onEdit rather than
            // to the row's click listener.
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editClickListener != null) {
                        editClickListener.onEdit(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
