/*
 * Hosts a mini-app page inside a ViewGroup supplied by the caller, by wrapping a
 * TriverEmbedViewHelper and driving its lifecycle. The caller sets a render listener through
 * wrapRenderListener and optionally a fragment, then calls initViewHelper. When the helper builds
 * the app context, the wrapper captures the App and binds its monitor data, listener, fragment and
 * container on it. It also supplies a page context that renders into viewGroup and a splash view
 * that turns load errors into WidgetError callbacks. start launches from a scheme and resumes;
 * pause, resume and stop forward to the helper, guarded by the state flags; destroy finishes the
 * helper and drops the activity and view references.
 */
package com.alibaba.triver.cannal_engine;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.TriverEmbedViewHelper;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.container.WidgetContainer;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.error.TriverErrors;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.point.TriverLifecyclePoint;
import com.alibaba.triver.utils.CommonUtils;

import appcontext.WidgetAppContext;

import java.util.Map;

import apputil.AppUtils;

import widgeterror.WidgetError;

import widgetmonitor.WidgetMonitor;

public class TRWidgetWrapper {

    public FragmentActivity activity;
    /**
     * 当前组件对应的App
     */
    public App app;
    /**
     * 承载渲染视图的容器
     */
    public ViewGroup viewGroup;
    /**
     * EmbedViewHelper的作用就是负责管理App的生命周期，并且为当前App生成一个View，
     * 然后在这个View上面渲染当前的Page
     */
    public TriverEmbedViewHelper viewHelper;
    public LaunchMonitorData launchMonitorData = new LaunchMonitorData();
    /**
     * APP渲染监听
     */
    public RenderListener renderListener;
    public Fragment fragment;

    /**
     * The four flags start in the not-started state: idle stays true until start runs, and paused
     * and stopped stay true until the first resume.
     */
    public boolean resumed = false;
    public boolean paused = true;
    public boolean stopped = true;
    public boolean idle = true;

    public TRWidgetInstance.StateListener stateListener;

    /**
     * Created on the first createAppContext and reused if the helper creates another app context
     * later.
     */
    public WidgetContainer container;

    /**
     * Only stores references; nothing is built until initViewHelper, and renderListener stays null
     * until wrapRenderListener is called.
     */
    public TRWidgetWrapper(FragmentActivity act, ViewGroup viewGroup, TRWidgetInstance.StateListener stateListener) {
        this.activity = act;
        this.viewGroup = viewGroup;
        this.stateListener = stateListener;
    }


    public App getApp() {
        return this.app;
    }

    /**
     * 创建EmbedViewHelper，并在创建AppContext时绑定数据
     */
    public void initViewHelper() {
        if (activity != null) {//重要：创建AppContext
            // The callbacks below read renderListener, fragment and viewGroup when they run, not
            // when the helper is built, so later changes to those fields still take effect.
            viewHelper = new TriverEmbedViewHelper(activity) {
                @Override
                public AppContext createAppContext(App app, final FragmentActivity activity) {
                    //1. 获取app，并获取AppContext
                    TRWidgetWrapper.this.app = app;

                    if (app != null) {
                        //绑定数据
                        app.setData(LaunchMonitorData.class, launchMonitorData);
                        app.setData(RenderListener.class, renderListener);
                        app.getStartParams().putBoolean("isTinyApp", true);

                        if (container == null) {
                            container = new WidgetContainer(TRWidgetWrapper.this.activity, false, app.getAppId(), AppUtils.getAppInfo(app), "widget");
                        }
                        if (fragment != null) {
                            app.setData(Fragment.class, fragment);
                        }
                        app.setData(WidgetContainer.class, container);
                    }
                    launchMonitorData.addPoint("containerFinish");
                    // Records the view-creation stage, measured from the helper's startTime, then
                    // records the point at which the view was created.
                    RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(TRWidgetWrapper.this.app, "viewCreate", this.startTime);
                    RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(TRWidgetWrapper.this.app, "viewCreated");

                    if (renderListener != null) {
                        renderListener.onCreateAppContext(TRWidgetWrapper.this.getApp());
                    }
                    //2. 根据app和activity，创建PageContext，创建的过程中会对ViewGroup做处理
                    return new WidgetAppContext(app, activity, 0) {
                        @Override
                        public EmbedPageContext createPageContext() {
                            return new EmbedPageContext(activity) {
                                @Override
                                public ViewGroup getView() {
                                    return viewGroup;
                                }

                                @Override
                                public void addRenderView(View view) {
                                    // With no container the render is reported as
                                    // ERROR_NO_CONTAINER_VIEW, and the view is not added anywhere.
                                    if (viewGroup == null) {
                                        if (renderListener != null) {
                                            renderListener.onRenderError(TRWidgetConstant.ERROR_NO_CONTAINER_VIEW, null);
                                        }
                                    } else {
                                        // Old children are cleared so that only the latest render
                                        // view is shown in the container.
                                        viewGroup.removeAllViews();
                                        viewGroup.addView(view);
                                        RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(TRWidgetWrapper.this.app, "viewShow");
                                    }
                                }

                                @Override
                                public void attachPage(Page page) {
                                    page.getStartParams().putBoolean("isTinyApp", true);
                                }

                                @Override
                                public int getContentViewWidth() {
                                    // Zero when there is no container; a container that has not
                                    // been laid out yet also reports 0 from getWidth.
                                    return viewGroup == null ? 0 : viewGroup.getWidth();
                                }

                                @Override
                                public int getContentViewHeight() {
                                    return viewGroup == null ? 0 : viewGroup.getHeight();
                                }
                            };
                        }

                        @Override
                        public SplashView getSplashView() {
                            return new SplashView() {
                                @Override
                                public void showError(String errorStage, String errorMsg, @Nullable Map<String, String> extras) {
                                    // The "prepareExceptionStage" extra, or an empty string when
                                    // extras is null, is passed as the first argument to mapError
                                    // together with the stage and the message.
                                    String appId = extras != null ? extras.get("prepareExceptionStage") : "";
                                    final TriverErrors.ErrorInfo triverError = TriverErrors.mapError(appId, errorStage, errorMsg);
                                    WidgetError error = new WidgetError(triverError.errorCode, triverError.errorMsg);
                                    // Only errors that CommonUtils classifies as retryable are
                                    // tagged with the "refresh" action.
                                    if (CommonUtils.isRetryableError(error.errorCode)) {
                                        error.errorAction = "refresh";
                                    }
                                    if (renderListener != null) {
                                        renderListener.onRenderError(error, extras);
                                    }
                                }

                                @Override
                                public void update(EntryInfo entryInfo) {

                                }

                                @Override
                                public void showLoading(EntryInfo entryInfo) {

                                }

                                @Override
                                public void exit(ExitListener exitListener) {

                                }

                                @Override
                                public Status getStatus() {
                                    return null;
                                }

                                @Override
                                public boolean backPressed() {
                                    return false;
                                }
                            };
                        }
                    };
                }

                @Override
                public boolean onKeyDown(int keyCode, KeyEvent e) {
                    // A first back press (repeat count 0) returns false without reaching super, so
                    // it is not consumed here; held-down repeats and all other keys get the
                    // default handling.
                    boolean keyEventHandled = e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0;
                    if (keyEventHandled) {
                        //do nothing
                        return false;
                    } else {
                        return super.onKeyDown(keyCode, e);
                    }
                }

                @Override
                public boolean onBackPressed() {
                    return false;
                }
            };
        } else {
            // Without an activity no helper is built, so viewHelper stays null and start and the
            // lifecycle methods return early.
            if (renderListener != null) {
                renderListener.onRenderError(TRWidgetConstant.ERROR_NO_ACTIVITY, null);
            }
        }
    }


    public void start(String scheme, int instanceHeight, int instanceWidth, Bundle bundle) {
        // Runs once per idle period: a second start before destroy does nothing, and so does any
        // start without a helper.
        if (!idle || viewHelper == null) {
            return;
        }
        idle = false;
        launchMonitorData.addPoint("appStart");
        launchMonitorData.addPoint("containerStart");

        // The default keys are written first and bundle is merged after them, so caller entries
        // with the same keys override them.
        Bundle b = new Bundle();
        b.putString("isCanal", "true");
        b.putInt("widgetInstanceHeight", instanceHeight);
        b.putInt("widgetInstanceWidth", instanceWidth);
        b.putAll(bundle);

        viewHelper.startApp(Uri.parse(scheme), b);
        // start ends in resume, so a successful start leaves resumed true and paused and stopped
        // false.
        resume();
    }

    public void stop() {
        // Allowed from either the resumed or the paused state; afterwards only resume brings the
        // widget back, because pause returns early while stopped.
        if (viewHelper == null || stopped) {
            return;
        }
        viewHelper.onStop();
        resumed = false;
        paused = true;
        stopped = true;
    }


    public void pause() {
        if (viewHelper == null || stopped || paused) {
            return;
        }
        viewHelper.onPause();
        // pause commits monitoring only when WidgetMonitor.shouldCommit allows it, while destroy
        // commits every time.
        if (WidgetMonitor.shouldCommit(app)) {
            WidgetMonitor.commit(app);
        }
        resumed = false;
        paused = true;
    }


    public void resume() {
        // The only guard is resumed, so this also restarts a stopped widget.
        if (viewHelper == null || resumed) {
            return;
        }
        viewHelper.onResume();
        resumed = true;
        paused = false;
        stopped = false;
    }


    public void destroy() {
        // Runs before the idle check, so the lifecycle onDestroy extension fires for any started
        // widget that has an App.
        if (!idle && app != null) {
            ExtensionPoint.as(TriverLifecyclePoint.class).node(app).create().onDestroy(null);
        }

        if (idle || viewHelper == null) {
            return;
        }
        viewHelper.finish();

        WidgetMonitor.commit(app);

        idle = true;
        resumed = false;
        paused = true;
        stopped = true;
        // Once the references are dropped this wrapper cannot start again: start returns early on
        // the null helper, and initViewHelper now reports ERROR_NO_ACTIVITY because activity is
        // null.
        viewHelper = null;
        activity = null;
        viewGroup = null;

    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces any earlier renderListener. Both listener and stateListener must be non-null,
     * because every callback calls them without checks. createAppContext binds whatever
     * renderListener holds at that moment, so the app only receives this wrapper if it is set
     * before then.
     */
    public RenderListener wrapRenderListener(final RenderListener listener) {
        this.renderListener = new RenderListener() {
            public RenderListener delegate;

            {
                this.delegate = listener;
            }

            @Override
            public void onRenderSuccess(View view) {
                stateListener.onStateChanged(TRWidgetConstant.WidgetState.SUCCESS);
                // The delegate receives the container viewGroup, not the view passed in.
                delegate.onRenderSuccess(viewGroup);
            }

            @Override
            public void onRenderError(WidgetError error, @Nullable Map<String, String> bizExt) {
                // The state changes to FAILED before monitoring runs and before the delegate hears
                // of the error.
                stateListener.onStateChanged(TRWidgetConstant.WidgetState.FAILED);

                if (app != null) {
                    // Reads the LaunchMonitorData bound to the app, normally the launchMonitorData
                    // field, and writes the formatted code and message into it before committing.
                    LaunchMonitorData data = app.getData(LaunchMonitorData.class);
                    if (null == data) {
                        data = new LaunchMonitorData();
                        data.setErrorCode(WidgetMonitor.formatErrorCode(error.errorCode));
                        data.setErrorMessage(WidgetMonitor.formatErrorMsg(error.errorMsg));
                    } else {
                        data.setErrorCode(WidgetMonitor.formatErrorCode(error.errorCode));
                        data.setErrorMessage(WidgetMonitor.formatErrorMsg(error.errorMsg));
                    }
                    WidgetMonitor.commit(app);
                }

                delegate.onRenderError(error, bizExt);
            }

            @Override
            public void onCreateAppContext(App app) {
                delegate.onCreateAppContext(app);
            }

            @Override
            public void onJSError(String jsError) {
                delegate.onJSError(jsError);
            }

            @Override
            public void onDebugConsoleLog(String msg) {
                delegate.onDebugConsoleLog(msg);
            }

            @Override
            public void onDebugConsoleError(String msg) {
                delegate.onDebugConsoleError(msg);
            }

            @Override
            public void onWidgetInit(boolean isSuccess) {
                delegate.onWidgetInit(isSuccess);
            }
        };
        return this.renderListener;
    }


    /**
     * listener for render stage
     */
    public interface RenderListener {

        /**
         * on render success
         *
         * @param view rendered view
         */
        void onRenderSuccess(View view);

        /**
         * on render error
         *
         * @param error     error object
         * @param bizExtras extra data from biz
         */
        void onRenderError(WidgetError error, @androidx.annotation.Nullable Map<String, String> bizExtras);


        /**
         * on init AppContext
         */
        void onCreateAppContext(App app);

        void onJSError(String jsError);

        void onDebugConsoleLog(String msg);

        void onDebugConsoleError(String msg);

        /**
         * 挂件初始化时候完成
         */
        void onWidgetInit(boolean isSuccess);
    }
}
