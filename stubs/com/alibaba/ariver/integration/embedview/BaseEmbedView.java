// Stand-in for the mini-app engine (outside code): a native view embedded in a mini app's page. The
// engine makes it by its type (register/create), gives it its page, asks it for its view and hands it the page's
// messages and the page's life; its events go to its page's render.
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseEmbedView {
    private static final Map<String, Class<? extends BaseEmbedView>> TYPES = new ConcurrentHashMap<>();

    protected Page mOuterPage;
    /** The app of the view's page. */
    protected App mOuterApp;
    /** The view's element id in the page. */
    protected String mViewId;

    public static void register(String type, Class<? extends BaseEmbedView> viewClass) {
        TYPES.put(type, viewClass);
    }

    /** A new view of the type for the page; null when no view of that type is registered. */
    public static BaseEmbedView create(String type, Page page) {
        return create(type, null, page);
    }

    /** A new view of the type for the page's element of that id; null when no view of that type is registered. */
    public static BaseEmbedView create(String type, String viewId, Page page) {
        Class<? extends BaseEmbedView> viewClass = type == null ? null : TYPES.get(type);
        if (viewClass == null) {
            return null;
        }
        try {
            BaseEmbedView view = viewClass.getDeclaredConstructor().newInstance();
            view.mOuterPage = page;
            view.mOuterApp = page == null ? null : page.getApp();
            view.mViewId = viewId;
            return view;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public abstract String getType();

    public Page getOuterPage() {
        return mOuterPage;
    }

    public String getViewId() {
        return mViewId;
    }

    /** The page changed some of the element's attributes (keys[i] to values[i]). */
    public void onParamChanged(String[] keys, String[] values) {
    }

    public abstract View getView(int width, int height, String id, String src, Map<String, String> params);

    public void onCreate(Map<String, String> params) {
    }

    /** The event goes to the page as "nbcomponent.TYPE.EVENT" with {data: {..., element: the view's id}}. */
    public void sendEvent(String event, JSONObject data, final IEmbedCallback callback) {
        Render render = mOuterPage == null ? null : mOuterPage.getRender();
        if (render == null) {
            return;
        }
        JSONObject message = new JSONObject();
        if (data != null) {
            data.put("element", mViewId);
            message.put("data", data);
        }
        RVEngine engine = render.getEngine();
        EngineUtils.sendToRender(render, engine == null ? null : engine.getEngineRouter().getWorkerById(render.getWorkerId()),
                "nbcomponent." + getType() + "." + event, message, new SendToRenderCallback() {
                    @Override
                    public void onCallBack(JSONObject answer) {
                        if (callback != null) {
                            callback.onResponse(answer);
                        }
                    }
                });
    }

    public void onReceivedMessage(String action, JSONObject data, BridgeCallback callback) {
    }

    public void onReceivedRender(JSONObject renderData, BridgeCallback callback) {
    }

    public Bitmap getSnapshot() {
        return null;
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedToWebView() {
    }

    public void onWebViewPause() {
    }

    public void onWebViewResume() {
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
