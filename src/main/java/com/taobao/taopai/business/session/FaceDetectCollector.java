/*
 * Measures face detection time on demand for waiting listeners. addListener turns collecting on
 * and posts a delayed message. onDetectBegin and onDetectEnd then sum detection durations and
 * counts. Once a detection begins at least reportIntervalMillis after the window opened, report
 * hands a FaceDetectStats to each listener, turns collecting off and drops the listeners. If no
 * detection begins before reportDelayMillis passes, handleMessage hands each listener empty stats
 * instead.
 */
package com.taobao.taopai.business.session;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.taobao.taopai.recoder.FaceDetectWorker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class FaceDetectCollector implements FaceDetectWorker.StatisticsCallback, Handler.Callback {
    public static final String logTag = "FaceDetectCollector";
    public AtomicBoolean collecting = new AtomicBoolean(false);
    public List<OnFaceCollectorListener> listeners = new CopyOnWriteArrayList<>();

    public static final int reportMessage = 110;
    public static final long reportDelayMillis = 1500L;
    public Handler handler;

    private static long now(){
        return SystemClock.uptimeMillis();
    }

    public boolean windowStarted = false;
    public long windowStartTime;
    public long lastBeginTime;

    public AtomicBoolean detecting = new AtomicBoolean(false);
    public long reportIntervalMillis = 1000L;
    public long totalDuration;
    public int detectCount;

    public FaceDetectCollector() {
        // Handler(Callback) binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, and handleMessage runs on that thread.
        handler = new Handler(this);
    }

    private void maybeReport(long tick){
        long duration = tick - this.windowStartTime;

        if (duration >= this.reportIntervalMillis){
            // Reports before clearing. For example, a window opened at 2000 with three detections
            // totalling 90 ms reports 90 and 3 on the first begin at 3000 or later.
            this.report(duration);
            windowStarted = false;
            totalDuration = 0;
            detectCount = 0;
        }
    }

    private void report(long duration) {
        // Unlike the compositor collector, this reports even when the count is zero.
        double time = totalDuration;
        int count = detectCount;
        collecting.set(false);
        FaceDetectStats stats = new FaceDetectStats(time, count);

        for (OnFaceCollectorListener listener : listeners) {
            listener.onCollectorComplete(stats);
        }
        listeners.clear();
        Logger.log(logTag, "time = " + time + "   count = " + count);
    }

    public void addListener(OnFaceCollectorListener listener){
        collecting.set(true);
        listeners.add(listener);

        // report empty stats if no detection arrives in time
        if (!handler.hasMessages(reportMessage)) {
            // Only one message is pending at a time, so a second addListener before it fires keeps
            // the first deadline.
            handler.sendEmptyMessageDelayed(reportMessage, reportDelayMillis);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == reportMessage) {
            // This runs only if no detection began since the message was posted, because
            // onDetectBegin removes it. Returning false also lets the Handler's own handleMessage
            // run.
            collecting.set(false);
            for (OnFaceCollectorListener listener : listeners){
                listener.onCollectorComplete(new FaceDetectStats());
            }
            listeners.clear();
        }
        return false;
    }

    @Override
    public void onDetectBegin(long timestamp) {
        if (!collecting.get()) {
            detecting.set(false);
            return;
        }

        detecting.set(true);
        // Any detection while collecting cancels the empty-stats fallback, so from then on only
        // maybeReport answers the listeners.
        handler.removeMessages(reportMessage);
        long tick = now();

        if (!this.windowStarted) {
            this.windowStarted = true;
            this.windowStartTime = tick;
        }

        this.lastBeginTime = tick;
        maybeReport(tick);
    }

    @Override
    public void onDetectEnd(long timestamp) {
        if (collecting.get() && detecting.get()) {
            // Counts only detections whose begin was seen while collecting, and times them with
            // the collector's own clock.
            long duration = now() - this.lastBeginTime;
            detectCount++;
            totalDuration += duration;
        }
    }

    public static class FaceDetectStats{
        public double totalDuration;
        public int detectCount;

        public FaceDetectStats() {
        }

        public FaceDetectStats(double duration, int count) {
            this.totalDuration = duration;
            this.detectCount = count;
        }
    }

    public interface OnFaceCollectorListener{
        void onCollectorComplete(FaceDetectStats stats);
    }
}
