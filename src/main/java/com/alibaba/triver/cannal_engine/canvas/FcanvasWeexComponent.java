/*
 * Hosts an FCanvas drawing surface inside a Weex component, using a FrameLayout as the host view.
 * The constructor builds a canvas id from the "id" attribute and picks the script handler. The
 * canvas itself is created on the first finished layout, because it needs the layout size.
 * Creation puts the canvas view in the root view, posts the widget API registration to the script
 * handler, binds touch forwarding and fires "ready". Activity pause and resume are passed to the
 * canvas, and destroy unbinds touches, destroys the canvas and posts the unregistration; a shared
 * flag keeps registration and unregistration paired.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderImpl;
import com.taobao.android.fcanvas.integration.FCanvas;
import com.taobao.android.fcanvas.integration.FCanvasInstance;
import com.taobao.android.fcanvas.integration.adapter.LoggingAdapter;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.basic.WXBasicComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import imageprovider.CanvasImageProvider;

public class FcanvasWeexComponent extends WXComponent<FrameLayout> implements Serializable {

    public String TAG = "FcanvasWeexComponent";
    private String mCanvasId;
    private FCanvas mFCanvas;
    public FCanvasInstance mCanvasInstance;
    private WidgetFCanvasFrameLayout mRootView;
    private MultiTouchSupportWidgetEventProducer mEventProducer;
    private Handler mJsHandler;
    /**
     * Set to true or false only inside the tasks posted to mJsHandler, and read by the calling
     * thread to skip a register or unregister that is already in effect.
     */
    public Boolean hasRegisterFcanvasJSContext = false;
    private String mAppId;

    public FcanvasWeexComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        if (getBasicComponentData() != null && getBasicComponentData().getAttrs() != null && getBasicComponentData().getAttrs().containsKey("id")) {
            // For instance id "7" and attribute id "c1", this gives "Widget_7_c1". Without an "id"
            // attribute mCanvasId stays null, and initFlutterCanvas returns early, so no canvas is
            // created.
            mCanvasId = "Widget_" + getInstanceId() + "_" + getBasicComponentData().getAttrs().get("id");
        }
        // The widget's script thread, which its render hangs on the instance; a plain page's is the engine's.
        Object render = instance.getApmForInstance().j.get("TR_WIDGET_RENDER");
        mJsHandler = render instanceof TRWidgetRenderImpl ? ((TRWidgetRenderImpl) render).mJsHandler : WXBridgeManager.getInstance().getJSHandler();
    }

    @Override
    public FrameLayout initComponentHostView(@NonNull Context context) {
        mRootView = new WidgetFCanvasFrameLayout(context);
        return mRootView;
    }

    public static final class CanvasLogAdapter implements LoggingAdapter {


        @Override
        public void a(int level, String tag, String message, @Nullable Throwable throwable) {
            // Every canvas log line goes to the debug level, whatever level is passed in.
            RVLogger.d(tag, message);
        }

    }

    private static final class CanvasErrorListener implements OnCanvasErrorListener {


        @Override
        public void a(String tag, String message) {

        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // Touch forwarding is unbound before the canvas is destroyed. Exceptions are logged, so a
        // failing teardown step does not propagate after super.destroy() has run.
        try {
            if (null != mEventProducer) {
                mEventProducer.unbindTouchEvent(mRootView);
            }
            if (mCanvasInstance != null) {
                mCanvasInstance.destroy();
                // Context id 0 matches the id used at registration. The unregistration runs later
                // on the script handler, not before this method returns.
                unRegisterFcanvasJSContext(0, getInstanceId());
            }

        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The canvas is paused only if it has been created; before the first layout this does
        // nothing.
        if (mCanvasInstance != null) {
            mCanvasInstance.pause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mCanvasInstance != null) {
            mCanvasInstance.resume();
        }
    }

    @Override
    public void onFinishLayout() {
        super.onFinishLayout();
        // onFinishLayout can run many times, and the null check creates the canvas once. If
        // creation throws before mCanvasInstance is assigned, the next layout tries again.
        if (mCanvasInstance == null) {
            initFlutterCanvas();
        }
    }

    private void addTouchEvent() {
        mEventProducer = new MultiTouchSupportWidgetEventProducer(
                getContext(),
                new IWidgetEventProducer.WebEventHandler() {
                    @Override
                    public void dispatchWebEvent(String eventType, MotionEvent motionEvent, JSONObject extraParams) {
                        try {
                            // Strips the "on" prefix and lowercases the rest, so "onTouchStart" is
                            // fired as "touchstart".
                            if (!TextUtils.isEmpty(eventType) && eventType.startsWith("on")) {
                                eventType = eventType.substring(2).toLowerCase();
                            }
                            extraParams.put("element", "canvas");
                            extraParams.put("type", "canvas");

                            //touches,changeTouches 转换被序列化为字符串对象
                            if (extraParams.get("touches") instanceof ArrayList) {

                                ArrayList touches = (ArrayList) extraParams.get("touches");
                                JSONArray touchesArray = new JSONArray();
                                for (int i = 0; i < touches.size(); i++) {
                                    touchesArray.add(touches.get(i));
                                }
                                if (touchesArray.size() <= 0) {
                                    ArrayList touchesChanged = (ArrayList) extraParams.get("changedTouches");
                                    JSONArray touchesChangedArray = new JSONArray();
                                    for (int i = 0; i < touchesChanged.size(); i++) {
                                        touchesChangedArray.add(touchesChanged.get(i));
                                    }
                                    extraParams.put("touches", touchesChangedArray.toJSONString());
                                } else {
                                    extraParams.put("touches", touchesArray.toJSONString());
                                }
                            }
                            // This runs separately from the branch above, so "changedTouches" is
                            // serialized as well, even when its contents were already copied into
                            // "touches".
                            if (extraParams.get("changedTouches") instanceof ArrayList) {
                                ArrayList touchesChanged = (ArrayList) extraParams.get("changedTouches");
                                JSONArray touchesChangedArray = new JSONArray();

                                for (int i = 0; i < touchesChanged.size(); i++) {
                                    touchesChangedArray.add(touchesChanged.get(i));
                                }
                                extraParams.put("changedTouches", touchesChangedArray.toJSONString());
                            }
                            // The event is fired on this component under the normalized name, with
                            // the extras carrying "element" and "type" set to "canvas".
                            fireEvent(eventType, extraParams);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        // Bound only after the canvas view has been placed in mRootView, which is the view that
        // receives the touches.
        mEventProducer.bindTouchEvent(mRootView, false);

    }

    private float getDeviceDensity() {
        // Passed to the canvas configuration together with the layout width and height.
        return getContext().getResources().getDisplayMetrics().density;
    }

    private String getInitConf() {
        Map<String, String> canvasConfig = OrangeConfig.getInstance().getConfigs("FCanvas_Canal_Android");
        // The remote config group is passed to the canvas as one JSON object string, or as an
        // empty string when the group is absent.
        return canvasConfig != null ? JSON.toJSONString(canvasConfig) : "";
    }

    private void initFlutterCanvas() {
        if (TextUtils.isEmpty(mCanvasId)) {
            return;
        }
        try {
            mFCanvas = new FCanvas.Builder()
                    .withExternalImageProvider(new CanvasImageProvider(null, mAppId))
                    .withLoggingAdapter(new CanvasLogAdapter())
                    .build();
            mCanvasInstance = mFCanvas.createInstance(
                    getContext(),
                    mCanvasId,
                    getInitConf(),
                    new FCanvasInstance.ConfigurationBuilder((int) getLayoutWidth(), (int) getLayoutHeight(), getDeviceDensity())
                            .renderMode(FCanvasInstance.RenderMode.texture)
                            .setOpaqueBackground(false)
                            .enableLogging(true)
                            .enableJSI(false)
                            .onCanvasErrorListener(new CanvasErrorListener())
                            .build());

            // The root view gets the instance before its canvas view is attached.
            mRootView.setFCanvasInstance(mCanvasInstance);
            // removeAllViews inside wrapChildView leaves the canvas view as the only child,
            // filling the root view.
            wrapChildView(mRootView, mCanvasInstance.getCanvasView());
            // The same context id 0 is passed to unregistration in destroy.
            long nativePtr = 0;
            registerFcanvasJSContext(nativePtr, getInstanceId());
            // The canvas's widget calls for this instance are routed to the same handler that the
            // registration is posted to.
            mCanvasInstance.setJSHandlerForMWidget(getInstanceId(), mJsHandler);
            addTouchEvent();
            // Registration was only posted, so it may not have run yet when "ready" is delivered.
            fireEvent("ready");
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
    }

    private void registerFcanvasJSContext(final long contextId, final String instanceId) {
        if (hasRegisterFcanvasJSContext) {
            return;
        }
        // The register call runs on the script thread; the flag becomes true only after it
        // succeeds there.
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reading the field once makes the null check and the call use the same
                    // reference.
                    FCanvasInstance canvasInstance = mCanvasInstance;
                    if (canvasInstance != null) {
                        canvasInstance.registerMWidgetAPI(contextId, instanceId);
                        hasRegisterFcanvasJSContext = true;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void unRegisterFcanvasJSContext(final long contextId, final String instanceId) {
        if (!hasRegisterFcanvasJSContext) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FCanvasInstance canvasInstance = mCanvasInstance;
                    if (canvasInstance != null) {
                        // The flag is cleared only after the unregister call returns without
                        // throwing, so a failure leaves it set.
                        canvasInstance.unregisterMWidgetAPI(contextId, instanceId);
                        hasRegisterFcanvasJSContext = false;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void wrapChildView(ViewGroup container, View view) {
        // Both dimensions use MATCH_PARENT, so the child takes the whole container.
        FrameLayout.LayoutParams matchParentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.removeAllViews();
        container.addView(view, matchParentLayoutParams);
    }


    public void addEvent(String eventName) {
    }
}
