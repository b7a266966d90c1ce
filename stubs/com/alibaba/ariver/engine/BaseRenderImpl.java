// Stand-in for the mini-app engine (outside code): the base of a page's renderer: its engine, screen, page node, start
// params and id; the engine's router calls the renderer's lifecycle (onPause, onResume, onDestroy).
package com.alibaba.ariver.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRenderImpl implements Render {
    private static final AtomicInteger sIds = new AtomicInteger();

    protected final RVEngine mEngine;
    protected Activity mActivity;
    protected final DataNode mNode;
    private final Bundle mStartParams;
    private final String mRenderId;

    public BaseRenderImpl(RVEngine engine, Activity activity, DataNode node, CreateParams params) {
        mEngine = engine;
        mActivity = activity;
        mNode = node;
        mStartParams = params != null && params.startParams != null ? params.startParams : new Bundle();
        mRenderId = String.valueOf(sIds.incrementAndGet());
    }

    public Bundle getStartParams() {
        return mStartParams;
    }

    public String getRenderId() {
        return mRenderId;
    }

    @Override
    public RVEngine getEngine() {
        return mEngine;
    }

    @Override
    public String getWorkerId() {
        return null;
    }

    @Override
    public void sendToRender(String action, JSONObject data, SendToRenderCallback callback) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void init();

    public abstract RenderBridge getRenderBridge();

    public abstract View getView();

    public abstract void showErrorView(View view);

    public abstract void setScrollChangedCallback(ScrollChangedCallback callback);

    public abstract int getScrollY();

    public abstract int getPageId();

    public abstract Bitmap getCapture(int captureType);

    public abstract String getUserAgent();

    public abstract void onDestroy();
}
