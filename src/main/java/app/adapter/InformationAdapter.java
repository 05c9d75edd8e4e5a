/*
 * Shows Information entries as item_information rows with a title, a picture, browse and share
 * counts, and an ended overlay. onBindViewHolder parses the item's start, end and current time
 * strings through DateUtil and uses them to decide whether the overlay covers the row. The current
 * time comes from the item itself, not from the device clock, so the overlay follows the time
 * delivered with the data. Row taps are forwarded to the OnItemClickListener that is set at tap
 * time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.util.DateUtil;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Information;

import java.util.Date;
import java.util.List;

import listener.OnItemClickListener;

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private Context context;
    private List<Information> informations;

    public InformationAdapter(Context context, List<Information> informations) {
        this.context = context;
        this.informations = informations;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its size is the row count.
        return informations.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InformationViewHolder mHolder = (InformationViewHolder) holder;

        Information item = informations.get(position);
        mHolder.titleView.setText(item.getTitle());
        ImageLoader.with(context).load(item.getPicture()).into(mHolder.pictureView);
        // Converting to text first keeps a numeric count from reaching setText(int), which would
        // read it as a string resource id.
        mHolder.browseTimesView.setText(String.valueOf(item.getBrowseTimes()));
        mHolder.shareTimesView.setText(String.valueOf(item.getShareTimes()));

        Date startTime = DateUtil.parseDateTime(item.getStartTime());
        Date endTime = DateUtil.parseDateTime(item.getEndTime());
        //当前时间
        Date currentTime = DateUtil.parseDateTime(item.getCurrentTime());

        // The overlay is only shown when all three times parse. Otherwise it is hidden. The start
        // time only has to be present.
        if (startTime != null && endTime != null && currentTime != null) {
            // before is strict, so a current time equal to the end time counts as ended. With an
            // end of 18:00, a current time of 18:00 shows the overlay and 17:59 hides it.
            if (currentTime.before(endTime)) mHolder.endedOverlay.setVisibility(View.GONE);
            else mHolder.endedOverlay.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE here also clears an overlay left visible by the holder's previous item.
            mHolder.endedOverlay.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information, parent, false);
        return new InformationViewHolder(view);
    }

    private class InformationViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView browseTimesView;
        private TextView shareTimesView;
        private ImageView pictureView;
        private RelativeLayout endedOverlay;

        InformationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvInfoTitle);
            browseTimesView = itemView.findViewById(R.id.tvInfoBrowseTimes);
            shareTimesView = itemView.findViewById(R.id.tvInfoShareTimes);
            pictureView = itemView.findViewById(R.id.ivImage);
            endedOverlay = itemView.findViewById(R.id.rlInfoEnded);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, and the position passed is the
                    // holder's current adapter position.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
