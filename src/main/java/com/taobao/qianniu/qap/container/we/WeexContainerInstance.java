/*
 * Hosts a QAP page in a Weex render engine and reports how the render went. loadPage destroys any
 * earlier QAPWXSDKInstance, builds a new one for the page URL, and posts the render onto the Weex
 * bridge thread; for qap: pages opened on top, a second instance may first run a lifecycle script.
 * This object then receives the render callbacks and first-screen timing. onViewCreated places the
 * rendered view in containerView and attaches onLayoutChangeListener, which judges success or
 * failure once viewCreateTime is set and sends a renderJS alarm to the monitor. Fragment lifecycle
 * calls are forwarded to all three SDK instances and to the debug options.
 */
package com.taobao.qianniu.qap.container.we;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import qap.common.runtime.core.QAPGlobalContext;
import lib.qap.core.base.QAPResources;
import com.qapsdk.runtime.base.container.BaseContainerInstance;
import com.qapsdk.runtime.base.debug.DebugConfig;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qianniu.qap.stack.QAPAppPageStackManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.analyzer.WeexDevOptions;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.Method;

public class WeexContainerInstance extends BaseContainerInstance implements IWXRenderListener,
        IWXStatisticsListener {

    /**
     * Null means no render outcome has been seen since the last loadPage. It is set to the
     * elapsed-realtime of the first onRenderSuccess or qualifying onException, and set to 0 once a
     * result has been reported. onLayoutChangeListener acts only while it is above 0.
     */
    public Long viewCreateTime;
    public WeexDevOptions options;

    /**
     * Set on the bridge thread just before the main render starts. renderTime is measured against
     * it, either by onFirstScreen or by the fallback in onRenderSuccess.
     */
    public long startTime;
    public long renderTime;

    /**
     * The main page instance, replaced on every loadPage. mPreWxSDKIntance runs the lifecycle
     * onCreate script, and mExtraSDKInstance backs renderView.
     */
    public QAPWXSDKInstance mWxsdkInstance;
    public QAPWXSDKInstance mPreWxSDKIntance;
    public QAPWXSDKInstance mExtraSDKInstance;
    /**
     * Once true it stays true, so the onCreate preload instance is created at most once for this
     * container object.
     */
    public boolean hasOnCreate;

    /**
     * Error captured by onException for the current load; loadPage clears it. The layout listener
     * reads it to choose between an error report and a success report.
     */
    public PluginResult errorResult;
    public BroadcastReceiver mReceiver;
    /**
     * Set by onFragmentDestroy. After that, onViewCreated ignores late views and the layout
     * listener sends its final report instead of live checks.
     */
    public boolean destroy;
    /**
     * Written on the bridge thread and on the caller's thread, so it is volatile. It is false
     * while a render task is pending, which makes a second loadPage a no-op until the task
     * finishes or onException runs.
     */
    public volatile boolean canReload = true;

    public WeexContainerInstance(Fragment fragment, IQAPRenderListener loadQAPPageListener){
        super(fragment,loadQAPPageListener);
    }

    @Override
    public int getType() {
        return 2;
    }

    public WeexContainerInstance(Fragment fragment, QAPAppPageRecord qapAppPageRecord, IQAPRenderListener loadQAPPageListener){
        super(fragment,qapAppPageRecord,loadQAPPageListener);
    }

    @Override
    public final void init(QAPAppPageRecord qapAppPageRecord, ViewGroup container, Bundle savedInstanceState) {
        super.init(qapAppPageRecord, container, savedInstanceState);
        // Relies on super.init having set up container; every Weex event sent by sendWeexEvent
        // goes through the view installed here.
        this.container.setView(new WXWebView(qapAppPageRecord,this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are only mirrored to the debug options. Returning false means this container
        // never consumes the event.
        if(options!=null)options.onReceiveTouchEvent(ev);
        return false;
    }

    @Override
    public boolean goBack() {
        return finishPage();
    }

    @Override
    public void loadPage() {
        // A reload requested while the previous render task is still queued is dropped silently.
        if(!canReload){
            return;
        }

        ErrorLog.info(getQAPPageRecord(),"load weex instance start params:"+(pageParams==null? "" : pageParams.toJSONString()));
        final Activity activity = getActivity();
        // A finishing activity gets no new SDK instance, and canReload stays true.
        if (activity == null || activity.isFinishing()) {
            ErrorLog.info(getQAPPageRecord(),"weex页面加载失败， but page is finished");
            return;
        }

        super.loadPage();
        canReload = false;
        errorResult = null;

        int startType = qapAppPageRecord.getQAPAppPageIntent().getStartType() & 0x10;

        //========================以下是用于WEEX DEBUG==========================

        if (isDebuggable()) {
            if(TextUtils.isEmpty(DebugConfig.getInstance().getDebugServerHost())){
                Toast.makeText(getContext(), "You must set debug server host and port,if you want debug!", Toast.LENGTH_SHORT).show();
                WXEnvironment.sRemoteDebugMode=false;
                WXSDKEngine.reload();
            }else{
                ErrorLog.info(getQAPPageRecord(),"Connect to debug server :"+WXEnvironment.sRemoteDebugProxyUrl);
            }
        }

        //========================以下是QN适配WEEX==========================

        String url = qapAppPageRecord.getQAPAppPage().getValue();
        Uri uri = Uri.parse(url);
        if(TextUtils.equals("http",uri.getScheme())
                || TextUtils.equals("https",uri.getScheme())){
            String tpl = uri.getQueryParameter("_wx_tpl");
            if(!TextUtils.isEmpty(tpl)){
                url = tpl;
            }
        }

        final boolean isQAP = TextUtils.equals("qap",uri.getScheme());


        // The old main instance is destroyed before the new one is created, so at most one main
        // instance is alive and only the new one reports to this listener.
        if (mWxsdkInstance != null) {
            mWxsdkInstance.destroy();
        }
        mWxsdkInstance = new QAPWXSDKInstance(getContext(),container,qapAppPageRecord);
        mWxsdkInstance.onActivityCreate();
        mWxsdkInstance.registerRenderListener(this);
        mWxsdkInstance.registerStatisticsListener(this);
        // The preload instance is destroyed on every load. Because hasOnCreate stays true after
        // the first creation, it is never rebuilt, so the onCreate script runs at most once.
        if(mPreWxSDKIntance!=null){
            ErrorLog.info(qapAppPageRecord,"mPreWxSDKIntance.destroy");
            mPreWxSDKIntance.destroy();
            mPreWxSDKIntance = null;
        }

        ErrorLog.info(qapAppPageRecord,"currentPageTop:"+super.pageTop+", isQAP = "+isQAP + ", hasOnCreate = "+hasOnCreate);
        if(isQAP && !hasOnCreate && super.pageTop ){
            mPreWxSDKIntance = new QAPWXSDKInstance(getContext(),container,qapAppPageRecord);
            mPreWxSDKIntance.onActivityCreate();
            QAPGlobalContext.getInstance().bindInstance(mPreWxSDKIntance.getInstanceId(),qapAppPageRecord);
            hasOnCreate = true;
        }

        // The new instance id is bound to the page record before the render is posted.
        QAPGlobalContext.getInstance().bindInstance(mWxsdkInstance.getInstanceId(),qapAppPageRecord);
        final String pageUrl = url;
        Log.d("qap-app","提交render task");
        // Resetting to null lets the next onRenderSuccess or qualifying onException start a new
        // outcome measurement.
        viewCreateTime = null;

        // The render runs later on the Weex bridge thread. The activity is checked again there
        // because it may have finished while the task waited in the queue.
        WXBridgeManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ErrorLog.info("qap-app","开始执行render task");
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    ErrorLog.info(getQAPPageRecord(),"preload mPreWxSDKIntance = "+mPreWxSDKIntance+", isQAP = "+isQAP);
                    // The preload instance renders the lifecycle script with the same page
                    // parameters, and it is queued before the page itself.
                    if(mPreWxSDKIntance!=null && !mPreWxSDKIntance.isDestroy() && isQAP) {
                        mPreWxSDKIntance.renderByUrl("default",
                                "qap:///lifecycle/onCreate.js",
                                null,
                                pageParams==null? "" : pageParams.toJSONString(),
                                WXRenderStrategy.APPEND_ASYNC);
                        ErrorLog.info(getQAPPageRecord(),"preload qap instance");
                    }else{
                        ErrorLog.info(getQAPPageRecord(),"not preload qap instance");
                    }

                    // renderTime is zeroed so that onFirstScreen or onRenderSuccess can fill it in
                    // for this load.
                    startTime = SystemClock.elapsedRealtime();
                    renderTime = 0;
                    if (!mWxsdkInstance.isDestroy()) {
                        mWxsdkInstance.renderByUrl("default",
                                pageUrl, null, pageParams==null? "" : pageParams.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                        ErrorLog.info(getQAPPageRecord(),"load weex instance in weex");
                    } else {
                        ErrorLog.info(getQAPPageRecord(),"load weex instance is destroyed");
                    }
                } catch (Exception e) {
                    ErrorLog.error(getQAPPageRecord(),"weex页面加载失败，Render by url failed:" + pageUrl);
                }
                canReload = true;
            }
        });

    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        // Any exception reopens loading. When the fragment is being removed or the context is
        // gone, nothing is reported.
        canReload = true;
        if (fragment.isRemoving() || getContext() == null) {
            ErrorLog.info(getQAPPageRecord(),"weex页面加载失败，QAPAppPage was closed,return !");
            return;
        }
        ErrorLog.errorWithException(getQAPPageRecord(),"weex页面加载失败 ! errCode:" + errCode + ",msg:" + msg, new Exception());
        // These six codes are treated as possible render failures whose outcome is settled later
        // by the layout check. Any other code goes straight to the page listener.
        if(TextUtils.equals(errCode, WXErrorCode.WX_ERR_JS_EXECUTE.getErrorCode())
                ||TextUtils.equals(errCode, WXErrorCode.WX_ERR_INVOKE_NATIVE.getErrorCode())
                ||TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR.getErrorCode())
                ||TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getErrorCode())
                ||TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode())
                ||TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getErrorCode())) {

            // On the first such error, the time and error are recorded. After 1000 ms the layout
            // listener is run by hand: with no child view it takes the non-ViewGroup path and
            // reports the error. With a child, time is at least 1000, so an empty view is reported
            // as failure via onErrorOccurred.
            if(viewCreateTime == null) {
                viewCreateTime = SystemClock.elapsedRealtime();
                errorResult = new PluginResult();
                errorResult.setErrorCode(errCode);
                errorResult.setErrorMsg(msg);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (containerView.getChildCount() > 0) {
                            onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
                        } else {
                            onLayoutChangeListener.onLayoutChange(null, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                    }
                }, 1000);
            } else {
                // A later error, arriving after an outcome was already recorded, goes directly to
                // the listener without the delayed check.
                if(this.loadQAPWeexPageListener != null) {
                    this.loadQAPWeexPageListener.onError(errCode, msg);
                }
            }
            if (this.options != null) {
                this.options.onException(wxsdkInstance, errCode, msg);
            }
        }else{
            if (this.loadQAPWeexPageListener != null) {
                this.loadQAPWeexPageListener.onError(errCode, msg);
            }
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        Log.d("qap-app","渲染完成！com.taobao.qianniu.qap.container.QAPRenderContainer.onViewCreated");
        ErrorLog.info(getQAPPageRecord(),"weex页面渲染成功");

        // Only the first success of a load starts the outcome check. At that moment time is about
        // 0, so a still-empty view makes the listener return and wait for a later layout pass.
        if(viewCreateTime == null) {
            viewCreateTime = SystemClock.elapsedRealtime();
            if (containerView.getChildCount() > 0) {
                onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
            }
        }

        // Both events reach the page through notifyLifecycleCallback, which queues them if content
        // is not ready yet.
        notifyLifecycleCallback("WillAppear",null);
        notifyLifecycleCallback("DidAppear",null);

        //for debug
        if (options != null) {
            options.onWeexRenderSuccess(wxsdkInstance);
        }

        // If onFirstScreen already measured renderTime, that value is kept. Otherwise it is
        // measured now from startTime.
        if (renderTime <= 0) {
            renderTime = SystemClock.elapsedRealtime() - startTime;
        }

        // Only durations above 0 and under one hour (3600000 ms) are tracked as renderJSPerf.
        if (renderTime > 0 && renderTime < 3600000L) {
            final JSONObject data = new JSONObject();
            JSONObject dimensionValues = new JSONObject();
            dimensionValues.put("appKey", getAppKey());
            dimensionValues.put("url", getNakeValue());
            dimensionValues.put("qapAppVersion", getAppVersion());
            JSONObject measureValues = new JSONObject();
            measureValues.put("time", renderTime);
            data.put("dimensionValues", dimensionValues);
            data.put("measureValues", measureValues);
            QAPGlobalContext.getInstance().getMonitor().trackStat("qn-qap", "renderJSPerf", data);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        ErrorLog.info("getQAPPageRecord()","onViewCreated, destroy = "+destroy);

        if(view!=null){
            ErrorLog.info(getQAPPageRecord(),"load weex instance -->onViewCreated() width"+view.getWidth()+" height:"+view.getHeight());
        }

        // A view that arrives after fragment destroy is not attached and not reported.
        if(destroy){
            return;
        }
        ErrorLog.errorWithException(getQAPPageRecord(),"load weex instance -->weex width"+wxsdkInstance.getWeexWidth()+" height:"+wxsdkInstance.getWeexHeight());

        //上报日志
        PluginResult result = new PluginResult();
        result.setErrorMsg(QAP.getResources().getString(QAPResources.string.qapcontainer_page_rendered_with_weex_container_));
        QAPGlobalContext.getInstance().getMonitor().onTroubleShooting(qapAppPageRecord.getQAPAppPageIntent().getUuid(), QAP.getResources().getString(QAPResources.string.qapcontainer_page_page_rendering), true, result.toJSONObject());

        if(this.loadQAPWeexPageListener != null) {
            this.loadQAPWeexPageListener.onViewCreated(view,wxsdkInstance.getBundleUrl());
        }

        // This check comes after the listener has already been told about the view.
        if(containerView == null){
            throw new IllegalStateException("must call setContainerView() first");
        }

        // the instance has no size yet, so give it the container's size
        if(mWxsdkInstance != null && mWxsdkInstance.getWeexHeight() <= 0 && mWxsdkInstance.getWeexWidth() <= 0){
            ErrorLog.info(getQAPPageRecord(),"onLayoutChange width"+containerView.getWidth()+" height:"+containerView.getHeight());
            mWxsdkInstance.setSize(containerView.getWidth(),containerView.getHeight() - 90);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // When the container holds only non-ViewGroup children, the new view is put in front at
        // index 0 and the others are removed 50 ms later. Otherwise every old child is removed
        // first.
        if(hasContainer(containerView)){
            containerView.addView(view, 0, layoutParams);
            // remove the older views behind the new one a little later
            containerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerView.removeViews(1,containerView.getChildCount()-1);
                }
            },50);
        }else {
            containerView.removeAllViews();
            containerView.addView(view, layoutParams);
        }

        // From here on, each layout pass of the Weex view can trigger the render outcome check.
        view.addOnLayoutChangeListener(onLayoutChangeListener);

        onContentReady();
        if (options != null) {
            options.onWeexViewCreated(wxsdkInstance, view);
        }
    }

    /**
     * Returns true only when there is at least one child and none of the children is a ViewGroup.
     * An empty container returns false.
     */
    private boolean hasContainer(ViewGroup containerView) {
        if(containerView.getChildCount()>0){
            int count = containerView.getChildCount();
            for(int i=0;i<count;i++){
                if(containerView.getChildAt(i) instanceof ViewGroup){
                   return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        ErrorLog.info(getQAPPageRecord(),"weex页面刷新成功");
        if(this.loadQAPWeexPageListener != null) {
            this.loadQAPWeexPageListener.onViewRefreshed(wxsdkInstance.getBundleUrl());
        }
    }

    /**
     * The alarm takes its code and message from the errorResult field, while the listener gets the
     * message of the result passed in; the existing callers pass errorResult itself. Setting
     * viewCreateTime to 0 stops any further outcome reports for this load.
     */
    private void onErrorOccurred(PluginResult result) {
        //上报日志
        final JSONObject data = new JSONObject();
        JSONObject dimensionValues = new JSONObject();
        dimensionValues.put("appKey", getAppKey());
        dimensionValues.put("url", getNakeValue());
        dimensionValues.put("qapAppVersion", getAppVersion());
        dimensionValues.put("render", false);
        data.put("arg",dimensionValues);
        data.put("isSuccess",false);
        data.put("errorCode", errorResult.getErrorCode());
        data.put("errorMsg", errorResult.getErrorMsg());
        QAPGlobalContext.getInstance().getMonitor().trackAlarm("qn-qap", "renderJS", data);
        if(loadQAPWeexPageListener!=null)loadQAPWeexPageListener.onError("ERR_RENDER_FAIL", result.getErrorMsg());
        if(result!=null){
            ErrorLog.error("onErrorOccurred.. result = "+result.toString());
        }else{
            ErrorLog.error("onErrorOccurred.. result = null");
        }
        viewCreateTime = 0L;
    }

    /**
     * A render counts as failed when there is no group, it has no children, or its first child has
     * no children. A first child that is not a ViewGroup throws a ClassCastException, which is
     * caught and also counts as failure.
     */
    private boolean isRenderError(ViewGroup viewGroup){
        try {
            if (viewGroup == null || viewGroup.getChildCount() <= 0 || ((ViewGroup) viewGroup.getChildAt(0)).getChildCount() <= 0) {
                ErrorLog.info(qapAppPageRecord,"render fail");
                return true;
            }
            ErrorLog.info(qapAppPageRecord,"render success");
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        ErrorLog.info(qapAppPageRecord,"render fail");
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key events are handled only by the debug options. Without them the method returns false.
        return options != null && options.onKeyUp(keyCode, event);
    }

    public void sendWeexEvent(String name, Object data){
        container.fireEvent(name,data);
    }

    @Override
    public void refreshSize() {
        // Applies only after content is ready. Unlike onViewCreated, the full container height is
        // used here.
        if (containerView != null && mContentReady) {
            mWxsdkInstance.setSize(containerView.getWidth(),containerView.getHeight());
        }
    }

    @Override
    public void reload() {
        super.reload();
        loadPage();
    }

    @Override
    public void startDebug() {
        if (options != null) {
            try {
                Method method = WeexDevOptions.class.getDeclaredMethod("showDevOptions");
                method.setAccessible(true);
                method.invoke(options);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void renderView(String tpl, JSONObject params, final IQAPRenderListener callback) {
        // The extra view reports only through the callback, so without one nothing is rendered. A
        // previous extra instance is destroyed before a new one replaces it.
        if(callback == null){
            return;
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.destroy();
        }
        mExtraSDKInstance = new QAPWXSDKInstance(getContext(),container,qapAppPageRecord);
        mExtraSDKInstance.onActivityCreate();

        QAPGlobalContext.getInstance().bindInstance(mExtraSDKInstance.getInstanceId(),qapAppPageRecord);

        // Only onViewCreated and onException reach the callback. Success and refresh are just
        // logged.
        mExtraSDKInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                ErrorLog.info(getQAPPageRecord(),"render weex view onViewCreated:"+wxsdkInstance.getInstanceId());
                callback.onViewCreated(view,wxsdkInstance.getBundleUrl());
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                ErrorLog.info(getQAPPageRecord(),"render weex view onRenderSuccess:"+wxsdkInstance.getInstanceId());
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                ErrorLog.info(getQAPPageRecord(),"render weex view onRefreshSuccess:"+wxsdkInstance.getInstanceId());
            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
                ErrorLog.info(getQAPPageRecord(),"load weex instance failed ! id:"+wxsdkInstance.getInstanceId()+" errCode:" + errCode + ",msg:" + msg);
                callback.onError(errCode,msg);
            }
        });

        //转换url
        if(tpl.indexOf("://") <= 0 ){
            tpl = QAPAppPageStackManager.getInstance().getRealPath(qapAppPageRecord.getQAPAppPage().getValue(),tpl);
        }

        mExtraSDKInstance.renderByUrl("default",
                tpl, null, params==null? "" : params.toJSONString(), WXRenderStrategy.APPEND_ASYNC);

        ErrorLog.info(getQAPPageRecord(),"render weex view id:"+mExtraSDKInstance.getInstanceId()+" url:"+tpl+" params:"+(params!=null? params.toJSONString() : ""));
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        // Debug options exist only for debuggable builds. Otherwise options stays null and every
        // options hook in this class is skipped.
        if(WXEnvironment.isApkDebugable()){
            options = new WeexDevOptions(getContext());
            options.onCreate();
        }
    }

    @Override
    public void onFragmentCreateView(ViewGroup container, Bundle savedInstanceState) {
        super.onFragmentCreateView(container, savedInstanceState);
    }

    @Override
    public void onFragmentPause() {

        super.onFragmentPause();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityPause();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityPause();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityPause();
        }
        // The refresh receiver is live only between resume and pause.
        unregisterBroadcastReceiver();
        if(options!=null)options.onPause();
    }

    @Override
    public void onFragmentResume() {

        super.onFragmentResume();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityResume();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityResume();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityResume();
        }
        registerBroadcastReceiver();
        if(options!=null)options.onResume();
    }

    @Override
    public void onFragmentStart() {
        super.onFragmentStart();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityStart();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityStart();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityStart();
        }

        if(options!=null)options.onStart();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityStop();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityStop();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityStop();
        }
        if(options!=null)options.onStop();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // destroy is set before the layout listener is run by hand, so the listener takes its
        // final-report branch for a view that is still showing.
        destroy = true;
        if(containerView != null && containerView.getChildCount() > 0){
            onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0),0,0,0,0,0,0,0,0);
        }
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityDestroy();
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityDestroy();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityDestroy();
        }
        if(options!=null)options.onDestroy();
    }

    @Override
    public void onSetNavBar(INavigatorSetter setter) {
        super.onSetNavBar(setter);
    }

    @Override
    public void notifyLifecycleCallback(final String action, final Bundle data){
        super.notifyLifecycleCallback(action, data);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendWeexEvent(action,null);
            }
        };
        if(mContentReady){
            runnable.run();
        }else{
            runnables.add(runnable);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // recoverMode is passed once to the container and then cleared. The result also
                // reaches the main instance. The whole step is deferred while content is not
                // ready.
                container.onActivityResult(recoverMode,requestCode, resultCode,data);
                recoverMode = false;
                if(mWxsdkInstance != null) {
                    mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
                }
            }
        };
        if(mContentReady){
            runnable.run();
        }else{
            runnables.add(runnable);
        }
    }

    @Override
    public void onException(String instanceId, String errCode, String msg) {

    }

    @Override
    public void onJsFrameworkStart() {

    }

    @Override
    public void onSDKEngineInitialize() {

    }

    @Override
    public void onJsFrameworkReady() {

    }

    @Override
    public void onFirstView() {

    }

    @Override
    public void onFirstScreen() {
        // Measures time to first screen. onRenderSuccess keeps this value because it is already
        // above 0.
        renderTime = SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinish() {
        // Records a troubleshooting entry marking that the page was opened with the Weex
        // container, keyed by the page intent's uuid.
        PluginResult result = new PluginResult();
        JSONObject args = new JSONObject();
        args.put("url",getValue());
        result.setArgs(args);
        result.setErrorCode("QAP_SUCCESS");
        result.setErrorMsg(QAP.getResources().getString(QAPResources.string.qapcontainer_page_open_with_weex_container));
        QAPGlobalContext.getInstance().getMonitor().onTroubleShooting(qapAppPageRecord.getQAPAppPageIntent().getUuid(), QAP.getResources().getString(QAPResources.string.home_controller_page_open), true, result.toJSONObject());
    }

    @Override
    public void onHeadersReceived() {

    }

    private void registerBroadcastReceiver() {
        mReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter holds only the debug refresh action, so only that broadcast reaches the
        // receiver while it is registered.
        filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXSDKInstance.ACTION_INSTANCE_RELOAD.equals(intent.getAction())
                    ||WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
                // Reloads only when a navigator setter is present. It is told to reload first,
                // then the page is loaded again, which is a no-op while a render is pending.
                if(navigatorSetter!=null){
                    navigatorSetter.reload("");
                    loadPage();
                }
            }
        }
    }

    /**
     * Decides the render outcome once per load. It does nothing unless viewCreateTime is above 0,
     * and it sets viewCreateTime to 0 once a report is sent. An empty view with no error and under
     * 1000 ms is left for a later layout pass.
     */
    public View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            //renderJS
            if(viewCreateTime != null && viewCreateTime > 0){
                if(v instanceof ViewGroup){
                    final ViewGroup viewGroup = (ViewGroup)v;
                    final JSONObject data = new JSONObject();
                    // Final report on destroy: render reflects the view check, time is added only
                    // when the view rendered, and isSuccess is false only when an error was
                    // captured.
                    if(destroy){
                        boolean error = isRenderError(viewGroup);
                        JSONObject arg = new JSONObject();
                        arg.put("appKey", getAppKey());
                        arg.put("url", getNakeValue());
                        arg.put("qapAppVersion", getAppVersion());
                        arg.put("render", !error);
                        if(!error){
                            arg.put("time", SystemClock.elapsedRealtime()-viewCreateTime);
                        }

                        data.put("arg", arg);
                        if(errorResult != null) {
                            data.put("isSuccess", false);
                            data.put("errorCode", errorResult.getErrorCode());
                            data.put("errorMsg", errorResult.getErrorMsg());
                        }else{
                            data.put("isSuccess", true);
                        }
                        viewCreateTime = 0L;
                    }else{
                        long time = SystemClock.elapsedRealtime() - viewCreateTime;
                        boolean error = isRenderError(viewGroup);
                        // Example: an error recorded at T, with the timer firing at T+1000 and an
                        // empty view, gives time 1000 and error true, so it is reported as a
                        // failure.
                        if(time >= 1000 && errorResult != null && error){
                            onErrorOccurred(errorResult);
                            return;
                        }

                        JSONObject arg = new JSONObject();
                        arg.put("appKey", getAppKey());
                        arg.put("url", getNakeValue());
                        arg.put("qapAppVersion", getAppVersion());
                        arg.put("render", true);//有childView，或者指定时间没有触发异常，都算成功
                        arg.put("time", time);
                        data.put("arg", arg);
                        // The view rendered even though an error was captured. The report is
                        // marked unsuccessful and the listener is still told about the error.
                        if(errorResult != null && !error) {
                            data.put("isSuccess", false);
                            data.put("errorCode", errorResult.getErrorCode());
                            data.put("errorMsg", errorResult.getErrorMsg());
                            if(loadQAPWeexPageListener!=null)loadQAPWeexPageListener.onError(errorResult.getErrorCode(),errorResult.getErrorMsg());
                        }else{
                            if(!error){
                                data.put("isSuccess",true);
                            }else{
                                //render fail
                                if(time < 1000)return;
                                data.put("isSuccess",true);
                                data.getJSONObject("arg").put("render", false);
                            }
                        }
                        viewCreateTime = 0L;
                    }
                    QAPGlobalContext.getInstance().getMonitor().trackAlarm("qn-qap", "renderJS", data);
                }else{
                    // A non-ViewGroup or null view, as passed by onException's delayed task when
                    // the container is empty, reports the captured error if there is one.
                    if(errorResult != null) {
                        onErrorOccurred(errorResult);
                    }
                }
            }
        }
    };
}
