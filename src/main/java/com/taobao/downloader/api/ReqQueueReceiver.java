/*
 * Tracks connectivity broadcasts in the static curNetwork. When the network changes to WiFi from
 * another state, it calls autoResumeLimitReqs on every queue registered through addReqQueue.
 * Registrations live in a static synchronized set shared by all receiver instances, so adding a
 * queue that is already present, or removing one that is absent, does nothing and logs nothing.
 */
package com.taobao.downloader.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.downloader.util.DLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Receiver of network changes
 */
public class ReqQueueReceiver extends BroadcastReceiver {
    public static final String TAG = "ReqQueueReceiver";

    public static final Set<RequestQueue> requestQueueList = Collections.synchronizedSet(new HashSet<RequestQueue>());
    /**
     * Starts at NONE, so the first broadcast that reports WiFi counts as a change and triggers the
     * resume pass.
     */
    public static volatile Request.Network curNetwork = Request.Network.NONE;

    public static void addReqQueue(RequestQueue requestQueue) {
        if (requestQueueList.add(requestQueue)) {
            if (DLog.isPrintLog(1)) {
                DLog.d(TAG, "addReqQueue", requestQueue.getQueueSequenceNumber());
            }
        }
    }

    public static void removeReqQueue(RequestQueue requestQueue) {
        if (requestQueueList.remove(requestQueue)) {
            if (DLog.isPrintLog(1)) {
                DLog.d(TAG, "removeReqQueue", requestQueue.getQueueSequenceNumber());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // The previous value is kept to detect a transition, so a second WiFi broadcast in a
            // row resumes nothing.
            Request.Network lastNet = curNetwork;
            // A null or unavailable active network gives NONE; any available non-WiFi type, not
            // only cellular, is treated as MOBILE.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    curNetwork = Request.Network.WIFI;
                } else {//mobile
                    curNetwork = Request.Network.MOBILE;
                }
            } else {
                curNetwork = Request.Network.NONE;
            }
            if (DLog.isPrintLog(1)) {
                DLog.d(TAG, "updateNetworkStatus", null, "cur", lastNet, "new", curNetwork);
            }

            // Only a change to WiFi resumes requests; a change to MOBILE or NONE just updates
            // curNetwork.
            if (curNetwork == Request.Network.WIFI && curNetwork != lastNet) {
                if (DLog.isPrintLog(1)) {
                    DLog.d(TAG, "updateNetworkStatus", null, "retry auto resume all (network limit) request in requestQueue.size", requestQueueList.size());
                }
                // Iterates a snapshot, since iterating a synchronized set without holding its lock
                // can fail if a queue is added or removed meanwhile.
                for (RequestQueue queue : requestQueueList.toArray(new RequestQueue[0])) {
                    queue.autoResumeLimitReqs();
                }
            }
        }
    }
}
