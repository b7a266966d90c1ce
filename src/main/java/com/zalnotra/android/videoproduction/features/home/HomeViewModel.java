/*
 * Keeps home-screen state in LiveData: the camera facing, whether recording is enabled, the album
 * video list and a dialog status code. Album results arrive through the Callback method onSuccess,
 * which stores the raw list, while getVideos exposes a derived view that keeps only selectable
 * videos. initWithCondition reads an intent extra to set the dialog status.
 */
package com.zalnotra.android.videoproduction.features.home;

import android.content.Context;
import android.content.Intent;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.zalnotra.android.videoproduction.base.Callback;
import com.zalnotra.android.videoproduction.features.album.AlbumRepository;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.model.VideoParams;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ViewModel implements Callback<List<VideoInfo>> {

    private final MutableLiveData<Integer> facing = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isRecordEnable = new MutableLiveData<>();

    private final MutableLiveData<List<VideoInfo>> videos = new MutableLiveData<>();

    /**
     * Holds one of the ShowDialogModel codes, and has no value until something sets it.
     */
    private final MutableLiveData<Integer> showDialogStatus = new MutableLiveData<>();

    public LiveData<Boolean> isFacingFront() {
        return Transformations.map(facing, new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer input) {
                return null;
            }
        });
    }

    public MutableLiveData<Boolean> getIsRecordEnable() {
        return isRecordEnable;
    }

    public MutableLiveData<Integer> getShowDialogStatus() {
        return showDialogStatus;
    }

    public LiveData<List<VideoInfo>> getVideos() {
        // switchMap reruns the filter on each new list. Each call to getVideos builds a new
        // derived LiveData, so an observer should keep the instance it gets.
        return Transformations.switchMap(videos, new Function<List<VideoInfo>, LiveData<List<VideoInfo>>>() {
            @Override
            public LiveData<List<VideoInfo>> apply(List<VideoInfo> input) {
                List<VideoInfo> output = new ArrayList<>();
                // For example, three videos with one not selectable produce a two-item list, in
                // the original order.
                for (VideoInfo videoInfo : input) {
                    if (videoInfo.isSelectable()) {
                        output.add(videoInfo);
                    }
                }
                MutableLiveData<List<VideoInfo>> liveData = new MutableLiveData<>();
                liveData.setValue(output);
                return liveData;
            }
        });
    }


    private final AlbumRepository albumRepository = new AlbumRepository();

    /**
     * control interface for home dialog
     */
    public interface ShowDialogModel {

        int SHOW = 1;

        int NOT_SHOW = 2;

        int CANCEL = 3;

        int ACCEPT = 4;
    }

    VideoParams params;


    @Override
    public void onSuccess(List<VideoInfo> data) {
        // LiveData.setValue must run on the main thread, so this callback is expected to be
        // delivered there.
        this.videos.setValue(data);
    }

    @Override
    public void onError(Throwable e) {

    }

    public boolean isDataValidate() {
        return true;
    }

    public void loadVideos(Context context) {

    }

    public void initWithCondition(Intent intent) {
        // A missing extra counts as true, so only an explicit false sets the status, to 1.
        // Otherwise showDialogStatus keeps no value.
        boolean showDialog = intent.getBooleanExtra("showDialog", true);
        if (!showDialog) {
            showDialogStatus.setValue(1);
        }
    }
}
