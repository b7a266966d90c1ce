/*
 * Sets up a MediaFrameTask that pulls frame bitmaps from a media source at a list of timestamps
 * and hands them to an IListener. The constructors only build the task: execute must be called to
 * start it, and cancel stops it.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import mediasource.MediaSource;

public class TPMediaFrame {
    public AsyncTask<String, Bitmap, Boolean> task;

    /**
     * @param durationFrom 起始时间点
     * @param durationTo 结束时间点
     * @param count 展示帧图片数量
     * @param listener 监听图片获取监听
     */
    public TPMediaFrame(MediaSource mediaUri, long durationFrom, long durationTo, int count,
                        int outPixel, IListener listener) {
        // Splits the range into count equal steps starting at durationFrom, so the end point is
        // never sampled: 0 to 1000 with count 4 gives 0, 250, 500 and 750. A count of 0 throws on
        // the division, and a negative count throws on the allocation.
        long[] durs = new long[count];
        long dur_len = durationTo - durationFrom;
        long interval = dur_len / count;

        durs[0] = durationFrom;
        for (int i=0; i<count-1; ++i) {
            durs[i + 1] = durs[i] + interval;
        }

        startTask(mediaUri, durs, outPixel, listener);
    }

    public TPMediaFrame(MediaSource mediaUri, long[] durs, int outPixel, IListener listener) {
        startTask(mediaUri, durs, outPixel, listener);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void startTask(MediaSource mediaUri, long[] times, int outPixel, IListener listner) {
        // With no timestamps, task is left as it was (null for a fresh object), so execute and
        // cancel then do nothing.
        if (times.length <= 0) {
            return;
        }
        task = new MediaFrameTask(
                mediaUri,
                times,
                outPixel,
                listner
        );
    }

    public void execute() {
        if (task != null) {
            task.execute();
        }
    }

    public interface IListener {
        void onSuccess(int type, Bitmap bitmap);
    }
}
