/*
 * Records a page's events as JSON objects {event, data, time}, appended to a synchronized list in
 * call order. init turns the enabled flag on and onDestroy turns it off. start, resume, pause,
 * stop and destroy just forward to the matching on* methods. Recording does not check enabled, so
 * events before init or after destroy are still kept.
 */
package lib.windmill.support.container.page.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a page went through while it was shown: its lifecycle, its first screen, the user's first
 * touch, its errors, and the monitor data it committed. Kept for the page's report.
 */
public class PageLifecycle {
    public final Context context;
    public final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());
    public boolean enabled;
    /**
     * Set by the first ACTION_DOWN and never cleared, so each instance writes at most one
     * "firstTouch" record.
     */
    public boolean touched;

    public PageLifecycle(Context context) {
        this.context = context;
    }

    private void record(String event, Object data) {
        JSONObject record = new JSONObject();
        record.put("event", event);
        record.put("data", data);
        // Stores wall-clock milliseconds, so gaps between entries give durations. For example,
        // "start" at 1000 and "firstScreen" at 1450 mean 450 ms.
        record.put("time", System.currentTimeMillis());
        records.add(record);
    }

    public void init() {
        enabled = true;
        record("init", null);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the same flag as isEnabled, which is true from init until onDestroy.
     */
    public boolean isReady() {
        return enabled;
    }

    /** A view to show in the page's place while it loads; the page shows as it is. */
    public View wrapView(View view) {
        return null;
    }

    public void onStart() {
        record("start", null);
    }

    public void onResume() {
        record("resume", null);
    }

    public void onPause() {
        record("pause", null);
    }

    public void onStop() {
        record("stop", null);
    }

    public void onDestroy() {
        record("destroy", null);
        enabled = false;
    }

    public void start() {
        onStart();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        onStop();
    }

    public void destroy() {
        onDestroy();
    }

    public void onFirstScreen(Object data) {
        record("firstScreen", data);
    }

    public void onError(Object source, String code, String message) {
        // The source is not stored. The code and message are joined with a colon, so "E1" and
        // "timeout" become "E1:timeout", and a null part becomes the text "null".
        record("error", code + ":" + message);
    }

    public void onTouchEvent(MotionEvent event) {
        // Move and up actions are ignored. Only a down action can mark the first touch.
        if (!touched && event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
            record("firstTouch", null);
        }
    }

    public void commitData(String data) {
        record("data", data);
    }

    public void sendPerf(String perf) {
        record("perf", perf);
    }

    public void send(String message) {
        record("message", message);
    }
}
