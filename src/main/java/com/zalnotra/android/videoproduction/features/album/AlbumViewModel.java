/*
 * Holds the album screen's paging state and the growing video list as LiveData. init must supply a
 * Context and VideoParams before loadVideos runs. loadVideos asks AlbumRepository for one page,
 * and the result comes back through onSuccess or onError. onSuccess appends each page to one list
 * and requests the next page itself while fewer than 30 videos are held.
 */
package com.zalnotra.android.videoproduction.features.album;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalnotra.android.videoproduction.base.Callback;
import com.zalnotra.android.videoproduction.model.VideoParams;

import java.util.List;

public class AlbumViewModel extends ViewModel implements Callback<List<VideoInfo>> {

    private final AlbumRepository repository = new AlbumRepository();
    private VideoParams videoParams;
    public Context context;
    private MutableLiveData<List<VideoInfo>> videos;
    public int currentPage;
    public boolean hasMore = false;
    public boolean isLoadingData = false;

    public VideoParams getVideoParams() {
        return videoParams;
    }

    /**
     * Created lazily so observers can subscribe before the first page arrives; onSuccess reuses
     * this same instance.
     */
    public MutableLiveData<List<VideoInfo>> getVideos() {
        if (videos == null) {
            videos = new MutableLiveData<>();
        }
        return videos;
    }

    public void init(Context context, VideoParams videoParams) {
        this.context = context;
        this.videoParams = videoParams;
    }

    public void loadVideos(int page) {
        // Set before the request and cleared in both callbacks, so it stays true only while a page
        // is in flight.
        isLoadingData = true;
        currentPage = page;
        repository.getLocalVideos(context, currentPage, this);
    }

    @Override
    public void onError(Throwable e) {
        isLoadingData = false;
    }

    @Override
    public void onSuccess(List<VideoInfo> data) {
        isLoadingData = false;
        if (videos == null) {
            videos = new MutableLiveData<>();
        }
        if (data == null) {
            // no more data
            videos.setValue(videos.getValue());
            hasMore = false;
        } else {
            hasMore = true;
            List<VideoInfo> oldVideos = videos.getValue();
            if (oldVideos != null) {
                // page loading more
                oldVideos.addAll(data);
                videos.setValue(oldVideos);
            } else {
                // page load first data
                videos.setValue(data);
            }
        }
       // Keeps fetching until 30 videos are held. For example, with 12 held after page 0, page 1
       // is requested at once. Fetching stops at 30, on a null page, or when context is null.
       if (context != null && hasMore && videos.getValue() != null && videos.getValue().size()< 30) {
            loadVideos(currentPage + 1);
       }
    }
}
