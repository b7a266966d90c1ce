/*
 * Supplies the common state and default behaviour of widgets created by the engine. A subclass
 * sets rootView before onCreateView returns it, and it draws its data in bindData; the engine then
 * sets the page name, entry and task listener. loadData requests the API named in the entry,
 * stores the answer's "model" in the entry and calls bindData. Each end of a request is reported
 * through onNetworkTaskFinished, which reaches the engine's counter.
 */
package com.global.seller.center.business.dynamic.framework.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import org.json.JSONObject;

/**
 * Base of the dynamic widgets. A subclass inflates rootView in onCreateView, then calls super;
 * it shows its data in bindData. When the protocol entry names an API instead of inline data,
 * loadData fetches the "model" of its answer, binds it and reports the end of the task.
 */
public abstract class BaseWidget implements IWidget {

    public static final String TAG = "BaseWidget";

    public Context context;

    public String name;

    public WidgetClickListener clickListener;

    public WidgetEntity widgetEntity;

    public View rootView;

    public Object presenter;

    public INetworkTaskListener taskListener;

    public String pageName;

    public BaseWidget(Context context, String name, WidgetClickListener clickListener) {
        this.context = context;
        this.name = name;
        this.clickListener = clickListener;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Returns whatever the subclass put into rootView; a null view makes the engine drop the
        // widget.
        return rootView;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setWidgetEntity(WidgetEntity widgetEntity) {
        this.widgetEntity = widgetEntity;
    }

    @Override
    public WidgetEntity getWidgetEntity() {
        return widgetEntity;
    }

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void setNetworkTaskListener(INetworkTaskListener listener) {
        this.taskListener = listener;
    }

    /**
     * True when the entry carries inline data, which is the same test the engine uses before
     * calling bindData.
     */
    public boolean hasModel() {
        return widgetEntity != null && widgetEntity.data != null && widgetEntity.data.model != null;
    }

    @Override
    public void bindData() {
    }

    @Override
    public boolean loadData(boolean useCache) {
        // Without an API name no request is made, and returning false keeps the engine from
        // counting a task.
        if (widgetEntity == null || widgetEntity.data == null || widgetEntity.data.api == null
                || TextUtils.isEmpty(widgetEntity.data.api.apiName)) {
            return false;
        }
        final String api = widgetEntity.data.api.apiName;
        NetUtil.request(api, widgetEntity.data.api.apiParams, useCache, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                // The model is read as a string and parsed with fastjson into the entry's model;
                // an answer without "model" leaves the old model in place and skips bindData.
                if (dataJson != null && dataJson.opt("model") != null) {
                    widgetEntity.data.model = JSON.parse(dataJson.optString("model"));
                    bindData();
                }
                // The end is reported whether or not a model came back, so the engine's count
                // still drops.
                onNetworkTaskFinished();
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                Log.w(TAG, name + ": " + api + " failed, " + retCode + " " + retMsg);
                onNetworkTaskFinished();
            }

            // A cache hit is reported as the end of the task.
            @Override
            public void onCacheHit() {
                onNetworkTaskFinished();
            }

            // Cached data is bound but does not report an end; that is left to the other
            // callbacks.
            @Override
            public void onCache(JSONObject dataJson) {
                if (dataJson != null && dataJson.opt("model") != null) {
                    widgetEntity.data.model = JSON.parse(dataJson.optString("model"));
                    bindData();
                }
            }
        });
        return true;
    }

    @Override
    public void onNetworkTaskFinished() {
        if (taskListener != null) {
            taskListener.onNetworkTaskFinished();
        }
    }

    /**
     * Forwards to the host's listener, passing type as the listener's third argument; nothing
     * happens when no listener was given.
     */
    public void onItemClick(View v, Object data, int type) {
        if (clickListener != null) {
            clickListener.onClick(v, data, type);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onDestroy() {
    }
}
