/*
 * Renders one Windmill page with a WMLSDKInstance and relays Weex's render events to the app's
 * render listener under this renderer's page id. createRenderContainer must run first: it builds
 * the full-size container and a fresh instance. render then wires that instance with
 * local-resource handlers, the bridge invoker, ids and page options before starting an
 * asynchronous Weex render. onViewCreated stores the root view that onRenderSuccess passes on, and
 * onMessage feeds worker messages into the instance's queue. destroy records closing performance
 * data and tears down the instance and bridge manager.
 */
package com.taobao.windmill.rt.weex.render;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import shared.windmill.runtime.impl.base.AbsAppContext;
import shared.windmill.runtime.impl.base.AbsAppRenderer;
import shared.windmill.runtime.impl.config.ModuleUtils;
import shared.windmill.runtime.impl.registry.AppContextRegistry;
import shared.windmill.runtime.impl.weex.app.WeexAppContext;
import shared.windmill.runtime.impl.weex.bridge.invoke.WXAppBridgeInvokerManager;
import lib.windmill.core.log.LogReporter;
import lib.windmill.core.bridge.PerformanceTracker;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WXAppRenderer extends AbsAppRenderer implements
        IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor,
        WMLSDKInstance.OnRenderErrorListener {

    public static final String TAG = "WXAppRenderer";
    /**
     * Only written by setActive and read by isActive; nothing here acts on it.
     */
    public boolean mIsActive = false;

    public RenderContainer mRenderContainer;
    public AppBridgeInvokerManager mBridgeInvokeManager;
    public WMLSDKInstance mInstance;
    /**
     * Null until Weex calls onViewCreated, so getRootView returns null before a view exists.
     */
    public View mRootView = null;

    public PerformanceAnalysis performanceAnalysis;

    public WXAppRenderer(Context context, WMLPageObject pageObject) {
        super(context, pageObject);
        // Built from the generator's next value, so a value of 3 gives wx_page_3. The id later
        // becomes the instance's client id.
        mPageId = "wx_page_" + String.valueOf(mPageIdGenerator.getAndIncrement());
    }

    private void createNewInstanceAndRender(Context context, RenderContainer container, WMLPageObject targetUrl) {
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
    }

    @Override
    public void createRenderContainer() {
        super.createRenderContainer();
        mRenderContainer = new RenderContainer(mContext);
        mRenderContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        LogReporter.Dispatcher.report(mAppId, "worker", "RENDER_START", LogStatus.NORMAL, "Prepare invoke weex render");
        // A repeated call destroys the previous instance before replacing it.
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        // render uses mInstance without a null check, so this method must run before render.
        mInstance = new WMLSDKInstance(mContext);

    }

    @Override
    public void destroy() {
        // The close mark is recorded before the page performance is committed.
        if (mPageObject != null && mPageObject.performanceTracker != null) {
            mPageObject.performanceTracker.markEvent("pageClosed");
        }
        if (performanceAnalysis != null) {
            if (mPageObject != null && mPageObject.performanceTracker != null) {
                mPageObject.performanceTracker.setInteractionTime(mInstance.getWXPerformance().interactionTime);
            }
            // Committed only when registerPagePerformance supplied an analysis. Nulling it at the
            // end keeps a second destroy from committing again.
            performanceAnalysis.commitPagePerformance(mPageObject,"SUCCESS",mPageId,"");
        }
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        if (mBridgeInvokeManager != null) {
            mBridgeInvokeManager.onDestroy();
        }
        // The context is dropped last, after the instance and bridge manager have been told to
        // tear down.
        mContext = null;
        performanceAnalysis = null;
    }

    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return mBridgeInvokeManager;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    public WMLSDKInstance getWXSDKInstance() {
        return mInstance;
    }

    @Override
    public Object invokeBridge(String featureName, String event) {
        // Only valid after render, which creates the manager.
        return mBridgeInvokeManager.invokeBridge(featureName, event);
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onException(WXSDKInstance instance, String errorCode, String msg) {
        // Weex callbacks are reported by page id instead of instance, matching getPageId.
        if (mRenderListener != null) {
            mRenderListener.onException(mPageId, errorCode, msg);
        }

    }

    @Override
    public void onMessage(Object message) {
        if (mInstance != null) {
            // The instance queues the message until WXWindmillModule registers as receiver, so
            // messages sent before the page script subscribes are kept.
            mInstance.dispatchMessage(message);
        }

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if (mRenderListener != null) {
            mRenderListener.onRefreshSuccess(mPageId, width, height);
        }
    }

    @Override
    public void onRenderError(WXSDKInstance instance, String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(mPageId, errCode, msg);
        }

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Copies Weex's average FPS, deepest VDOM layer and wrong-size image count into the
        // tracker; each object on the path may be absent.
        if(mPageObject!=null && mPageObject.performanceTracker !=null && mInstance!=null && mInstance.getWXPerformance()!=null){
            mPageObject.performanceTracker.setAvgFps(mInstance.getWXPerformance().avgFPS);
            mPageObject.performanceTracker.setMaxDeepVDomLayer(mInstance.getWXPerformance().maxDeepVDomLayer);
            mPageObject.performanceTracker.setWrongImgSizeCount((long) mInstance.getWXPerformance().wrongImgSizeCount);
        }
        if (mRenderListener != null) {
            // mRootView is the view stored by onViewCreated, and the listener is asked to add it
            // before it hears of success.
            mRenderListener.onAddView(mRootView);
            mRenderListener.onRenderSuccess(mPageId, mRootView, width, height, instance);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mRootView = view;
    }

    @Override
    public void registerPagePerformance(PerformanceAnalysis analysis) {
        this.performanceAnalysis = analysis;
    }

    /**
     * 释放根组件下所有图片资源
     */
    public void releaseAllImages() {
        WXComponent parentWindmill = mInstance.getRootComponent();
        // Only a container root holds an image list; any other root, or none, leaves images alone.
        if (parentWindmill != null && parentWindmill instanceof WXVContainer) {
            ((WXVContainer) parentWindmill).releaseImageList("false");
        }
    }

    @Override
    public void render(final AppRenderer.RenderListener renderListener) {
        super.render(renderListener);
        mInstance.setImageNetworkHandler(new WXSDKInstance.ImageNetworkHandler() {
            @Override
            public String fetchLocal(String originUrl) {
                // Each of the three handlers only reports the URL with its resource type (image,
                // text or iconFont) to the listener, and always returns null.
                if (mRenderListener != null) {
                    mRenderListener.fetchLocal(originUrl, AppInstance.WMLocalResType.image);
                }
                return null;
            }
        });
        mInstance.setStreamNetworkHandler(new WXSDKInstance.StreamNetworkHandler() {
            @Override
            public String fetchLocal(String originUrl) {
                if (mRenderListener != null) {
                    mRenderListener.fetchLocal(originUrl, AppInstance.WMLocalResType.text);
                }
                return null;
            }
        });
        mInstance.setCustomFontNetworkHandler(new WXSDKInstance.CustomFontNetworkHandler() {
            @Override
            public String fetchLocal(String originUrl) {
                if (mRenderListener != null) {
                    mRenderListener.fetchLocal(originUrl, AppInstance.WMLocalResType.iconFont);
                }
                return null;
            }
        });
        // Uses the app context registered under mInstanceId, cast to WeexAppContext, together with
        // this page id.
        mBridgeInvokeManager = new WXAppBridgeInvokerManager((WeexAppContext) AppContextRegistry.getInstance().get(this.mInstanceId), mPageId);
        mInstance.setRenderErrorListener(this);
        // The app id is the renderer's instance id and the client id is the page id; postMessage
        // stamps the client id as origin.
        mInstance.setAppAndClientId(mInstanceId, mPageId);
        mInstance.setRenderContainer(mRenderContainer);
        mInstance.registerRenderListener(this);
        mInstance.setUseSandBox(true);
        mInstance.setNestedInstanceInterceptor(this);
        mInstance.setTrackComponent(true);
        mInstance.setBundleUrl(mPageObject.bundleUrl);
        // With no page config or a design width of 0, no viewport width is set.
        if (mPageObject.pageConfig != null && mPageObject.pageConfig.getDesignWidth() != 0) {
            // 按屏幕宽度与页面设计宽度的比例换算750基准的视口宽度
            float deviceRWidth = 1;
            float deviceWidth = WXViewUtils.getScreenWidth(mContext);
            float appWidth = mPageObject.pageConfig.getDesignWidth();
            // Traced: screen 1080 and design width 750 give 1080 / 1 = 1080, then 750 * (1080 /
            // 750) = 1080. A design width of 375 gives 750 * (1080 / 375) = 2160.
            deviceRWidth = deviceWidth / deviceRWidth;
            float defaultWidth = 750;
            defaultWidth = defaultWidth * (deviceRWidth / appWidth);
            mInstance.setInstanceViewPortWidth((int) defaultWidth);
        }

        if (mRenderContainer == null) {
            throw new IllegalArgumentException("render container is null");
        }

        Map<String, Object> renderOptions = new HashMap<>();
        renderOptions.put("bundleUrl", mPageObject.bundleUrl);

        renderOptions.put("container", "windmill");
        renderOptions.put("clientId", mInstance.getClientId());
        renderOptions.put("pageName", mPageObject.pageName);
        renderOptions.put("pageUrl", mPageObject.pageUrl);
        Map<String, Object> extra = mPageObject.extraOptions;
        if (extra != null) {
            // Extras are copied after the standard keys, so they override bundleUrl, container,
            // clientId, pageName or pageUrl when a key matches.
            renderOptions.putAll(extra);
        }
        Map<String, Object> availableModules = ModuleUtils.getAvailableModules(mContext);
        if (availableModules != null) {
            // Put after the extras, so it replaces any availableModules key they carried.
            renderOptions.put("availableModules", availableModules);
        }
        AbsAppContext uTTrace = (AbsAppContext) AppContextRegistry.getInstance().get(this.mInstanceId);
        PerformanceTracker tracker = mPageObject.performanceTracker;
        if (null != tracker) {
            // Container info is set only when the page has a tracker. traceId also needs a
            // registered app context, and it is cast to String from the context's extra params.
            mInstance.setContainerInfo("wmlVersion", tracker.getWmlVersion());
            mInstance.setContainerInfo("wmlTemplateId", tracker.getTemplateId());
            mInstance.setContainerInfo("wmlId", tracker.getWmlId());
            mInstance.setContainerInfo("pageId", mPageId);
            if (null != uTTrace) {
                String traceId = (String) uTTrace.extraParams.get("traceId");
                mInstance.setContainerInfo("traceId", traceId);
            }
        }

        PerformanceTracker performanceTracker = mPageObject.performanceTracker;
        if(performanceTracker != null){
            performanceTracker.markEvent("domLoading");
        }
        // The render listener registered above and onRenderError receive the outcome of this
        // render.
        mInstance.render(
                mPageObject.bundleUrl,
                mPageObject.getTemplate(),
                renderOptions,
                mPageObject.initData,
                WXRenderStrategy.APPEND_ASYNC
        );
        LogReporter.Dispatcher.report(mAppId, "worker", "RENDER_START", LogStatus.NORMAL, "Finish invoke weex render");
    }

    /**
     * 恢复根组件下的图片资源
     */
    public void restoreAllImages() {
        // Mirrors releaseAllImages, with the same root-type condition.
        WXComponent parentWindmill = mInstance.getRootComponent();
        if (parentWindmill != null && parentWindmill instanceof WXVContainer) {
            ((WXVContainer) parentWindmill).recoverImageList("false");
        }
    }

    @Override
    public void setActive(boolean active) {
        this.mIsActive = active;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

    }
}
