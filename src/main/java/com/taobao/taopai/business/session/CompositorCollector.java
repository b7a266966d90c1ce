/*
 * Measures compositor render timing on demand. addListener turns collecting on, and the frame
 * callbacks then add per-stage and whole-frame milliseconds into stageTimes. Each onBeginFrame may
 * open a window. Once a later frame begins at least reportIntervalMillis after the window opened,
 * report logs the totals, turns collecting off, hands a CompositorRenderStats to each waiting
 * listener and drops them. onEndFrame also stops the first-frame tracker once, whether or not
 * collecting is on.
 */
package com.taobao.taopai.business.session;

import android.os.SystemClock;

import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class CompositorCollector implements CompositorStatistics {
    public static final String logTag = "CompositorCollector";
    public AtomicBoolean collecting = new AtomicBoolean(false);

    public FirstFrameRenderTracker firstFrameTracker;
    public AtomicBoolean firstFrameReported = new AtomicBoolean(false);
    public List<OnCompositorCollectorListener> listeners = new CopyOnWriteArrayList<>();

    public boolean windowStarted = false;
    /**
     * Set only when a frame began while collecting, so end and progress callbacks for a frame
     * begun earlier add nothing.
     */
    public AtomicBoolean frameActive = new AtomicBoolean(false);
    public long windowStartTime;
    public long frameStartTime;
    /**
     * Marks the start of the current stage: each onRenderProgress adds the time since this mark to
     * its stage, then moves the mark forward.
     */
    public long lastProgressTime;
    public long reportIntervalMillis = 1000L;
    public long firstBeginTime = Long.MAX_VALUE;
    public int frameCount;
    // index 4 holds the whole frame time
    public final int[] stageTimes = new int[5];

    public static long now() {
        return SystemClock.uptimeMillis();
    }

    public final void maybeReport(long tick) {
        // A window closes only when a new frame begins. For example, a window opened at 5000
        // reports on the first begin at 6000 or later, and the reported time runs up to that
        // begin.
        long duration = tick - this.windowStartTime;

        if (duration >= this.reportIntervalMillis) {
            windowStarted = false;
            this.report(duration);
            // The counters are reset even when report returned early with zero frames.
            frameCount = 0;
            for (int i = 0; i < stageTimes.length; ++i){
                stageTimes[i] = 0;
            }
        }
    }

    public final void report(long duration) {
        final int frameCount = this.frameCount;
        // With no frames counted, nothing is logged, collecting stays on, and the listeners keep
        // waiting for a later window.
        if (frameCount == 0) {
            return;
        }
        int s0 = stageTimes[0];
        int s1 = stageTimes[1];
        int s2 = stageTimes[2];
        int s3 = stageTimes[3];
        int s4 = stageTimes[4];
        Logger.logf(logTag, "render: %dframes/%dms [%d %d %d %d %d]", frameCount, duration, s0,s1,s2,s3,s4);

        CompositorRenderStats stats = new CompositorRenderStats();
        stats.frameCount = this.frameCount;
        stats.stage0Millis = s0;
        stats.stage1Millis = s1;
        stats.stage2Millis = s2;
        stats.stage3Millis = s3;
        stats.stage4Millis = s4;

        // Collecting goes off before the listeners run, so no frames are counted until addListener
        // is called again. Each listener is called only once.
        collecting.set(false);
        for (OnCompositorCollectorListener listener : listeners){
            listener.onCollectorComplete(stats);
        }
        listeners.clear();
    }

    public void setFirstFrameTracker(FirstFrameRenderTracker firstFrameTracker) {
        this.firstFrameTracker = firstFrameTracker;
    }

    public void addListener(OnCompositorCollectorListener listener) {
        // A listener added while a window is open is served by that window's report.
        collecting.set(true);
        listeners.add(listener);
    }

    @Override
    public void onBeginFrame() {
        if (!collecting.get()) {
            frameActive.set(false);
            return;
        }
        frameActive.set(true);
        long tick = now();

        if(!windowStarted){
            windowStarted = true;
            windowStartTime = tick;
        }
        if (tick < firstBeginTime){
            firstBeginTime = tick;
        }
        frameStartTime = tick;
        lastProgressTime = tick;
        maybeReport(tick);
    }

    @Override
    public void onEndFrame() {

        // The tracker is stopped on the first end frame after a tracker is set; while none is set,
        // the check repeats on every frame.
        if (!firstFrameReported.get()){
            FirstFrameRenderTracker tracker = this.firstFrameTracker;
            if (tracker != null) {
                tracker.onStop();
                firstFrameReported.set(true);
            }
        }

        if (collecting.get() && frameActive.get()){
            long tick = now();
            stageTimes[4] += (int)(tick - this.frameStartTime);
            ++this.frameCount;
        }
    }

    @Override
    public void onRenderProgress(int stage) {
        if (collecting.get() && frameActive.get()){
            long tick = now();
            // stage indexes stageTimes directly, so it must be 0 to 4, or the call throws.
            stageTimes[stage] += (int)( tick - this.lastProgressTime );
            this.lastProgressTime = tick;
        }
    }

    public interface OnCompositorCollectorListener{
        void onCollectorComplete(CompositorRenderStats stats);
    }

    public static class CompositorRenderStats {
        public int stage0Millis;
        public int stage1Millis;
        public int stage2Millis;
        public int stage3Millis;
        public int stage4Millis;
        public int frameCount;
    }
}
