/*
 * Feeds a VideoInfo list to the section-based RecyclerView adapter; item count and per-position
 * models come from the list, and a null list counts as empty.
 */
package com.zalnotra.android.videoproduction.features.album;

import androidx.annotation.NonNull;

import com.zalnotra.easysections.ISectionManager;
import com.zalnotra.easysections.SectionAdapter;

import java.util.List;

public class AlbumAdapter extends SectionAdapter {

    private List<VideoInfo> videoInfo;

    public AlbumAdapter(@NonNull ISectionManager manager) {
        super(manager);
    }

    @Override
    public int getItemCount() {
        if (null == videoInfo) {
            return 0;
        } else {
            return videoInfo.size();
        }
    }

    public List<VideoInfo> getVideoInfo() {
        return videoInfo;
    }

    /**
     * Stores the given list itself and redraws every item, so any later change to that list needs
     * another notify.
     */
    public void setVideoInfo(List<VideoInfo> videoInfo) {
        this.videoInfo = videoInfo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoInfo getModel(int position) {
        return videoInfo.get(position);
    }
}
