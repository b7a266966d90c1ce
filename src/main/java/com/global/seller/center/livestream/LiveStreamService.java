package com.global.seller.center.livestream;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.livestream.api.ILiveStreamService;
import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.model.LiveItem;

/**
 * The livestream module's service, registered at the app's start: the small live windows
 * ({@link LivestreamManager}) by the id onCreate hands out, and the anchor's push screen. The room
 * screen joins its chat only once the service is up ({@link #initialized()}).
 */
public class LiveStreamService implements ILiveStreamService {

    /**
     * Set by the constructor and never cleared; volatile so other threads see it once any service
     * exists.
     */
    private static volatile boolean sInitialized;

    /**
     * Live windows by id; an entry is dropped only in onDestory.
     */
    private final SparseArray<LivestreamManager> managers = new SparseArray<>();
    private int nextId;

    public LiveStreamService() {
        sInitialized = true;
    }

    public static boolean initialized() {
        return sInitialized;
    }

    @Override
    public int onCreate(Context context, ViewGroup parent) {
        // Ids start at 1 and are not handed out twice, so a destroyed window's id finds nothing.
        int id = ++nextId;
        managers.put(id, new LivestreamManager(context, parent));
        return id;
    }

    @Override
    public void onPause(int instanceId) {
        // Unknown or destroyed ids are ignored, here and in every call below.
        LivestreamManager manager = managers.get(instanceId);
        if (manager != null) {
            manager.onPause();
        }
    }

    @Override
    public void onResume(int instanceId) {
        LivestreamManager manager = managers.get(instanceId);
        if (manager != null) {
            manager.onResume();
        }
    }

    @Override
    public void onDestory(int instacneId) {
        // The window is destroyed before its id is removed. After this, every call with that id
        // does nothing.
        LivestreamManager manager = managers.get(instacneId);
        if (manager != null) {
            manager.onDestroy();
            managers.remove(instacneId);
        }
    }

    @Override
    public void fectchAndshow(int instacneId) {
        LivestreamManager manager = managers.get(instacneId);
        if (manager != null) {
            manager.fetchLivestreamInfoAndShow();
        }
    }

    /** immediately: closed by the app; else closed by the user, and that stream is not shown again. */
    @Override
    public void close(int instacneId, boolean immediately) {
        LivestreamManager manager = managers.get(instacneId);
        if (manager == null) {
            return;
        }
        if (immediately) {
            manager.closeVideo();
        } else {
            manager.closeVideoByUser();
        }
    }

    /** Opens the anchor's live room for the live given as JSON. */
    @Override
    public void openLivePush(Activity activity, String jsonStr) {
        AnchorLiveActivity.navigation(activity, JSON.parseObject(jsonStr, LiveItem.class), false);
    }

    @Override
    public String getLivestreamInfo(int instanceId) {
        LivestreamManager manager = managers.get(instanceId);
        // Returns null for an unknown id or a window without info; otherwise the info as JSON.
        return manager == null || manager.getLivestreamInfo() == null ? null : JSON.toJSONString(manager.getLivestreamInfo());
    }
}
