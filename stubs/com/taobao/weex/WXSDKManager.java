// Stand-in for the maker's JS page engine (outside code): the live instances by id, the bridge and the host adapters.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getWXRenderManager returns this manager itself, whereas the engine returns a separate
 * WXRenderManager object.
 */
public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private IWXUserTrackAdapter mUserTrackAdapter;
    private IWXImgLoaderAdapter mImgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    /** The instances by id, as the renderer knows them. */
    public WXSDKManager getWXRenderManager() {
        return this;
    }

    /** An instance with no id yet is registered again once it has one. */
    public void registerInstance(WXSDKInstance instance) {
        if (instance.getInstanceId() != null) {
            mInstances.put(instance.getInstanceId(), instance);
        }
    }

    void removeInstance(String instanceId) {
        mInstances.remove(instanceId);
    }

    /** The live instances by id (the engine's own table). */
    public Map<String, WXSDKInstance> j() {
        return mInstances;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public List<WXSDKInstance> getAllInstances() {
        return new ArrayList<>(mInstances.values());
    }

    public WXBridgeManager getBridgeManager() {
        return WXBridgeManager.getInstance();
    }

    public void fireEvent(String instanceId, String ref, String type) {
        fireEvent(instanceId, ref, type, null, null);
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params) {
        fireEvent(instanceId, ref, type, params, null);
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        WXBridgeManager.getInstance().fireEventOnNode(instanceId, ref, type, params, domChanges);
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    public IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return mUserTrackAdapter;
    }

    public void setIWXUserTrackAdapter(IWXUserTrackAdapter adapter) {
        mUserTrackAdapter = adapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }

    public void setIWXImgLoaderAdapter(IWXImgLoaderAdapter adapter) {
        mImgLoaderAdapter = adapter;
    }
}
