/*
 * Shows thumbnails for QuestionHelpAskHistoryMedia items in item_media rows. Resource type 0 is
 * loaded as an image through ImageLoader. Any other type is treated as a video: BitmapLoadTask
 * extracts a frame off the main thread, and a video icon is shown over the thumbnail. Each
 * MediaViewHolder remembers the task it started, and each bind cancels that task before doing
 * anything else, so a finished extraction cannot write into a row that has since been rebound. Row
 * clicks go to the optional item listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BitmapUtils;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.QuestionHelpAskHistoryMedia;
import listener.OnItemClickListener;
import app.image.ImageLoader;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<QuestionHelpAskHistoryMedia> mediaList;

    /**
     * 条目点击
     */
    private OnItemClickListener itemClickListener;

    public MediaAdapter(Context context, List<QuestionHelpAskHistoryMedia> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        MediaViewHolder holder = (MediaViewHolder) holder2;
        final  QuestionHelpAskHistoryMedia item = mediaList.get(position);
        // Cancelling with false lets a running extraction finish. AsyncTask then routes its result
        // to onCancelled instead of onPostExecute, so a slow frame from the previous item never
        // overwrites this row.
        if (holder.loadTask != null) {
            holder.loadTask.cancel(false);
            holder.loadTask = null;
        }
        // Type 0 is an image. The video icon is hidden with GONE, and no task is stored because
        // the previous one was already cleared above.
        if(item.getResourceType() == 0){
            holder.videoIcon.setVisibility(View.GONE);
            ImageLoader.with(context)
                    .load(item.getResourceUrl())
                    .into(holder.thumbView);
        } else {
            holder.videoIcon.setVisibility(View.VISIBLE);
            // The task keeps only the ImageView and writes into it when done. Storing it on the
            // holder is what lets the next bind of this row cancel it.
            BitmapLoadTask loadTask = new BitmapLoadTask(holder.thumbView);
            holder.loadTask = loadTask;
            loadTask.execute(item.getResourceUrl());
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
        View rootV = LayoutInflater.from(p.getContext()).inflate(R.layout.item_media, p, false);
        MediaViewHolder viewHolder = new MediaViewHolder(rootV);
        return viewHolder;
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView videoIcon;
        /**
         * The task last started for this row, or null when the row shows an image. It is read and
         * cleared at the start of every bind.
         */
        private BitmapLoadTask loadTask;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_picture);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;

        private BitmapLoadTask(ImageView imageView){
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Runs on a background thread with the URL as the only argument. If no frame is
            // extracted it returns null; otherwise the frame goes through compressBitmapToMaxSize
            // with 100 and true.
            Bitmap videoFrame = BitmapUtils.extractVideoFrame(strings[0]);
            if(videoFrame == null){
                return null;
            }else{
                Bitmap compressBitmap = BitmapUtils.compressBitmapToMaxSize(videoFrame, 100, true);
                return compressBitmap;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. A null result leaves whatever the view already shows.
            if(bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
    }
}
