/*
 * Reports live-push engine events to the log and the analytics tracker, each tagged with the live
 * UUID and a string of network statuses gathered since the previous report. Network callbacks
 * append status ordinals to a shared buffer, and every report drains that buffer, so each buffered
 * status goes out with one event. The buffer also flushes itself as its own event once it reaches
 * its length limit. All events except the SDK error event carry the item's input code level as an
 * extra property.
 */
package com.zalnotra.live.common.spm;

import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.anchor.model.LiveItem;
import com.taobao.living.api.TBConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LiveEngineTracker {
    public static final String TAG = "LiveEngineTracker";
    /**
     * Measured in characters, not callbacks: an ordinal of two or more digits fills the buffer
     * faster.
     */
    public static final int NET_STATUS_MAX = 100;
    /**
     * Holds ordinals concatenated with no separator; it is touched only inside the two
     * synchronized methods.
     */
    public final StringBuilder netStatuses = new StringBuilder();
    public String liveUuid;

    public LiveItem mLiveItem;

    public LiveEngineTracker(String liveUuid, LiveItem liveItem) {
        this.liveUuid = liveUuid;
        this.mLiveItem = liveItem;
    }

    public void onRestartLive() {
        String networkStatuses = getNetworkStatuses();
        LLog.i(TAG, String.format("[%s]%s(networkStatus:%s)", liveUuid, "onRestartLive",
                networkStatuses));
        LiveSPMUtils.trackLiveEngineEvent(liveUuid, "onRestartLive",
                networkStatuses, getArgUt());
    }

    public void onVideoFpsTooSlow() {
        String networkStatuses = getNetworkStatuses();
        LLog.i(TAG, String.format("[%s]%s(networkStatus:%s)", liveUuid, "onVideoFpsTooSlow",
                networkStatuses));
        LiveSPMUtils.trackLiveEngineEvent(liveUuid, "onVideoFpsTooSlow", networkStatuses, getArgUt());
    }

    /**
     * For example, after 99 single-digit statuses the 100th brings the length to 100, so the
     * buffer is drained and uploaded as an onNormalNetStatusUpload event.
     */
    public synchronized void onNetStatus(TBConstants.TBMediaSDKNetworkStauts status) {
        netStatuses.append(status.ordinal());
        if (netStatuses.length() >= NET_STATUS_MAX) {
            String networkStatuses = getNetworkStatuses();
            LLog.i(TAG, String.format("[%s]%s(networkStatus:%s)", liveUuid, "onNormalNetStatusUpload",
                    networkStatuses));
            LiveSPMUtils.trackLiveEngineEvent(liveUuid, "onNormalNetStatusUpload", networkStatuses, getArgUt());
        }

    }

    public void onTBMediaSDKState(TBConstants.TBMediaSDKState state) {
        String networkStatuses = getNetworkStatuses();
        LLog.i(TAG, String.format("[%s]%s(networkStatus:%s)", liveUuid, state.name(),
                networkStatuses));
        LiveSPMUtils.trackLiveEngineEvent(liveUuid, state.name(), networkStatuses, getArgUt());
    }

    @SuppressWarnings({"rawtypes"})
    public void onTBMediaSDKError(Map dataDict) {
        if (dataDict != null) {
            String errorName = "onTBMediaSDKError";
            HashMap<String, String> params = new HashMap<>();
            StringBuilder cause = new StringBuilder();
            try {
                Set<Map.Entry> entrySet = dataDict.entrySet();
                for (Map.Entry entry : entrySet) {
                    String key = String.valueOf(entry.getKey());
                    String value = String.valueOf(entry.getValue());
                    params.put(key, value);
                    cause.append('[').append(key).append(':').append(value).append(']');
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            errorName += cause.toString();

            String networkStatuses = getNetworkStatuses();
            LLog.i(TAG, String.format("[%s]%s(networkStatus:%s)", liveUuid, errorName, networkStatuses));
            LiveSPMUtils.trackLiveEngineEvent(liveUuid, "onTBMediaSDKError",
                    networkStatuses, params);
        }
    }

    /**
     * Copying and clearing happen under one lock, so a concurrent append lands wholly before or
     * after the drain; an empty buffer yields an empty string.
     */
    private synchronized String getNetworkStatuses() {
        if (this.netStatuses.length() > 0) {
            String str = this.netStatuses.toString();
            this.netStatuses.delete(0, this.netStatuses.length());
            return str;
        }

        return "";
    }

    private HashMap<String, String> getArgUt() {
        HashMap<String, String> argNutMap = new HashMap<>();
        argNutMap.put("code_level", String.valueOf(mLiveItem.streamInfo.inputCodeLevel));
        return argNutMap;
    }
}
