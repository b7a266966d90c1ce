/*
 * Feeds a RecyclerView with video tiles from a list of VideoInfo, showing each video's formatted
 * duration and thumbnail and capping the count at ten. setVideos replaces the list reference and
 * redraws every item. A click on a tile goes to an optional Callback with the tile's current
 * adapter position and its VideoInfo.
 */
package com.zalnotra.android.videoproduction.features.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVH;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.ui.DurationFormat;
import com.zalnotra.android.videoproduction.utils.ImageLoader;

import java.util.List;

public class HomeAlbumAdapter extends RecyclerView.Adapter<HomeAlbumAdapter.HomeAlbumVH> {

    private List<VideoInfo> videos;

    private Callback callback;


    public Callback getCallback() {
        return callback;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so binding never runs before setVideos supplies a list.
        if (videos == null) {
            return 0;
        }

        /**
         * limit the view size, show at most 10 videos
         */
        if (videos.size() <= 10) {
            return videos.size();
        } else {
            return 10;
        }
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeAlbumVH holder, int position) {
        final VideoInfo info = videos.get(position);
        String duration = DurationFormat.formatDuration(info.getDuration());
        holder.duration.setText(duration);
        // Without a thumbnail the cover is cleared, so a recycled holder does not keep the
        // previous image.
        if (info.getThumbnails() != null) {
            holder.cover.setImageBitmap(info.getThumbnails());
        } else {
            holder.cover.setImageBitmap(null);
        }
        // The listener is replaced on each bind, so a recycled holder reports its new VideoInfo.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is read at click time rather than bind time, so it reflects any
                    // moves since binding. It is RecyclerView.NO_POSITION if the holder has been
                    // removed.
                    callback.onItemClicked(holder.getAdapterPosition(), info);
                }
            }
        });
    }

    @NonNull
    @Override
    public HomeAlbumVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.vp_home_album_video_item, parent, false);
        return new HomeAlbumVH(view);
    }

    public interface Callback {

        void onItemClicked(int position, VideoInfo info);

    }


    /**
     * Field initializers run right after super(itemView) returns, so cover is already assigned
     * when the constructor body passes it to ImageLoader.
     */
    public static class HomeAlbumVH extends BaseVH {

        final TUrlImageView cover = (TUrlImageView) findView(R.id.album);
        final TextView duration = (TextView) findView(R.id.tv_duration);

        public HomeAlbumVH(View itemView) {
            super(itemView);

            ImageLoader.setImageShapeFeatureInFloat(cover, 2, 0, 0.0F);
        }


    }


}
