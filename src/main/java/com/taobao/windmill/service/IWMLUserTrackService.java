/*
 * Lists the tracking calls the container makes through the host. These cover page state for an
 * activity or fragment, control clicks, view exposure, and monitor points sent as alarms, counters
 * and stats with dimension and measure objects.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Page and event tracking of mini apps, registered by the host.
 */
public interface IWMLUserTrackService {
    void controlHit(String controlName, Map<String, String> args);

    void onAppLaunched(String appId);

    void onFragmentVisible(Fragment fragment, Map<String, String> properties);

    void pageDisAppearForActivity(Activity activity);

    void setExposureTag(View view, String arg, String events, Map<String, String> properties);

    void skipActivityTracker(Activity activity);

    boolean startExpoTrack(Activity activity);

    /**
     * An alarm carries its error code, its message and a measure value as text, while trackCounter
     * takes an int count.
     */
    void trackAlarm(String module, String monitorPoint, String errorCode, String errorMsg, String measureValue);

    void trackCounter(String module, String monitorPoint, int count, String arg);

    void trackStat(String module, String monitorPoint, JSONObject dimensionSet, JSONObject measureSet);

    void updatePageProperties(Activity activity, Map<String, String> properties);

    void viewAutoExposure(Activity activity, String url);
}
