/*
 * Loads one page of local videos off the main thread with a LocalVideoScannerTask. The result is
 * reported through the callback, or a RuntimeException("Cancelled") if the task is cancelled.
 * AsyncTask runs both callbacks on the main thread, and a null callback simply drops the outcome.
 */
package com.zalnotra.android.videoproduction.features.album;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnotra.android.videoproduction.base.Callback;

import java.util.List;

public class AlbumRepository {

    public void getLocalVideos(Context context, int currentPage, Callback<List<VideoInfo>> callback) {
        new LocalVideoScannerTask(context, currentPage) {
            @Override
            public void onCancelled() {
                super.onCancelled();
                if (null != callback) {
                    callback.onError(new RuntimeException("Cancelled"));
                }
            }

            @Override
            public void onPostExecute(List<VideoInfo> videoInfos) {
                super.onPostExecute(videoInfos);
                if (null != callback) {
                    callback.onSuccess(videoInfos);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
