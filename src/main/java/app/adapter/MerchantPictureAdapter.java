/*
 * Shows the picture slots of a merchant entry form. Each slot has a tip, an image or a gray
 * placeholder, and an optional delete icon. onBindViewHolder fills a PictureViewHolder from the
 * MerchantEntryUploadPicture at that position. The holder forwards row taps to an
 * OnItemClickListener and delete-icon taps to a PictureDeleteListener. Both listeners are read at
 * tap time, so either setter can be called after rows exist, and a null listener makes that tap do
 * nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MerchantEntryUploadPicture;

import app.image.ImageLoader;
import app.util.ValidateUtils;
import listener.OnItemClickListener;

import java.util.List;

public class MerchantPictureAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MerchantEntryUploadPicture> pictures;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private PictureDeleteListener pictureDeleteListener;

    public MerchantPictureAdapter(Context context,
                                  List<MerchantEntryUploadPicture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PictureViewHolder holder = (PictureViewHolder) viewHolder;

        MerchantEntryUploadPicture picture = pictures.get(position);
        holder.tipView.setText(picture.getTip());
        // A blank pic sets the placeholder drawable explicitly, so a recycled holder never keeps
        // another slot's image.
        if (!ValidateUtils.isBlank(picture.getPic())) {
            ImageLoader.with(context).load(picture.getPic()).into(holder.picView);
        } else {
            holder.picView.setImageResource(R.drawable.img_empty_layer_gray);
        }

        // The delete icon follows isShowDel for each item, and both branches run, so recycled rows
        // are reset.
        if (picture.isShowDel()) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPictureDeleteListener(PictureDeleteListener pictureDeleteListener) {
        this.pictureDeleteListener = pictureDeleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_merchant_join_picture, parent, false);
        return new PictureViewHolder(itemView);
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped; the adapter itself
     * does not change its list or notify anyone.
     */
    public static interface PictureDeleteListener {
        void onDelete(int pos);
    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {

        private TextView tipView;
        private ImageView picView;
        private ImageView deleteView;

        PictureViewHolder(View itemView) {
            super(itemView);

            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            // The delete icon has its own listener, so tapping it reports a delete instead of a
            // row tap.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pictureDeleteListener != null) {
                        // The position may be NO_POSITION if the tap lands during a pending
                        // update.
                        pictureDeleteListener.onDelete(getAdapterPosition());
                    }
                }
            });
        }
    }
}
