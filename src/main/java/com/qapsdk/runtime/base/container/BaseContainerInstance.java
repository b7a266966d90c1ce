/*
 * Base of a page renderer, holding the state it shares with its PageContainer. The expected order
 * is constructor, onFragmentCreate (sets recoverMode), init (builds the container and the page
 * params), then loadPage, which clears mContentReady until the subclass calls onContentReady to
 * run the queued runnables. Fragment resume, pause and destroy are passed on to the container's
 * bridge plugins. Most INavigatorHandler methods are no-ops here, and close and onClose both go to
 * finishPage, which uses the activity's page stack.
 */
package com.qapsdk.runtime.base.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.qap.sdk.core.debug.QAPDebugSettings;
import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.container.INavigatorHandler;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qianniu.qap.container.IQAPFragment;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qianniu.qap.stack.QAPStackInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.ArrayList;
import java.util.List;

import qap.sdk.plugin.core.log.ErrorLog;
import support.qap.runtime.core.bridge.storage.StorageUtils;
import support.qap.runtime.core.utils.HashUtils;

/**
 * Base of a page renderer hosted in a page fragment: it owns the page's {@link PageContainer}
 * (its bridge context), the view it renders into, and the fragment lifecycle; work that needs
 * the rendered content waits in {@link #runnables} until {@link #onContentReady()}.
 */
public abstract class BaseContainerInstance implements INavigatorHandler {
    /**
     * Source of the context, activity and view; these are null while the fragment is not attached.
     */
    public Fragment fragment;
    public QAPAppPageRecord qapAppPageRecord;
    /**
     * May be null; subclasses check it before every report.
     */
    public IQAPRenderListener loadQAPWeexPageListener;
    /**
     * Null until init, which is why the lifecycle methods check it.
     */
    public PageContainer container;
    public ViewGroup containerView;
    public JSONObject pageParams;
    /**
     * Bound to the main looper; everything posted to it is removed in onFragmentDestroy.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Work that needs the rendered content; it is held until onContentReady and dropped on
     * destroy.
     */
    public List<Runnable> runnables = new ArrayList<>();
    public INavigatorSetter navigatorSetter;
    /**
     * True when the fragment was recreated from saved state; a subclass passes it along with
     * activity results and then clears it.
     */
    public boolean recoverMode;
    public boolean mContentReady;
    /**
     * True when the fragment has arguments without the flag; a fragment with no arguments leaves
     * it false.
     */
    public boolean pageTop;

    public BaseContainerInstance(Fragment fragment, IQAPRenderListener loadQAPPageListener) {
        // The page record comes from the fragment's arguments and is null when the fragment has
        // none.
        this(fragment, fragment.getArguments() == null ? null
                : (QAPAppPageRecord) fragment.getArguments().getParcelable(IQAPFragment.ARG_KEY_PAGE_RECORD), loadQAPPageListener);
    }

    public BaseContainerInstance(Fragment fragment, QAPAppPageRecord qapAppPageRecord, IQAPRenderListener loadQAPPageListener) {
        this.fragment = fragment;
        this.qapAppPageRecord = qapAppPageRecord;
        this.loadQAPWeexPageListener = loadQAPPageListener;
        if (fragment.getArguments() != null) {
            pageTop = fragment.getArguments().getBoolean(IQAPFragment.ARG_KEY_PAGE_TOP, true);
        }
    }

    /** 1 for H5 pages, 2 for JS-page pages. */
    public abstract int getType();

    /**
     * Replaces the record given to the constructor, so later getters read the one passed here.
     */
    public void init(QAPAppPageRecord qapAppPageRecord, ViewGroup container, Bundle savedInstanceState) {
        this.qapAppPageRecord = qapAppPageRecord;
        this.containerView = container;
        this.container = new PageContainer(this, qapAppPageRecord);
        this.pageParams = qapAppPageRecord.getQAPAppPageIntent().getPageParams();
        if (pageParams == null) {
            pageParams = new JSONObject();
        }
        // A page opened by url also gets the values of the url's query (the intent's params win).
        Uri uri = Uri.parse(getValue());
        // Query values only fill missing names: value "page.html?id=3&tab=a" with intent params
        // {id: 5} gives {id: 5, tab: "a"}, and query values are stored as strings.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (!pageParams.containsKey(name)) {
                    pageParams.put(name, uri.getQueryParameter(name));
                }
            }
        }
        // The page parameters are what EnvPlugin.getPageParam answers for this page.
        StorageUtils.put(HashUtils.hash(qapAppPageRecord.getToken() + qapAppPageRecord.getQAPAppPage().getValue()), pageParams);
    }

    public QAPAppPageRecord getQAPPageRecord() {
        return qapAppPageRecord;
    }

    public PageContainer getContainer() {
        return container;
    }

    public Context getContext() {
        return fragment.getContext();
    }

    public android.view.View getView() {
        return fragment.getView();
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    public boolean isDebuggable() {
        QAPApp app = qapAppPageRecord.getQAPApp();
        // A page is debuggable only when its app is resolved and debug is on for that app's space
        // id and id.
        return app != null && QAPDebugSettings.getInstance().isDebugEnabled(app.getSpaceId(), app.getId());
    }

    public String getAppKey() {
        QAPApp app = qapAppPageRecord.getQAPApp();
        return app != null ? app.getAppKey() : qapAppPageRecord.getQAPAppPageIntent().getAppKey();
    }

    public String getAppVersion() {
        QAPApp app = qapAppPageRecord.getQAPApp();
        // An unresolved app reports an empty version, not null.
        return app != null ? app.getVersionName() : "";
    }

    public String getValue() {
        return qapAppPageRecord.getQAPAppPage().getValue();
    }

    public String getNakeValue() {
        return qapAppPageRecord.getQAPAppPage().getNakedValue();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /** Starts (re)loading the page content; the content is not ready until it is rendered again. */
    public void loadPage() {
        mContentReady = false;
    }

    /** Runs the work that waited for the rendered content. */
    public void onContentReady() {
        mContentReady = true;
        // Copying and clearing before running means a runnable that adds to runnables does not
        // disturb this loop; what it adds stays for a later call.
        List<Runnable> pending = new ArrayList<>(runnables);
        runnables.clear();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    public void refreshSize() {
    }

    public void releaseMemory() {
    }

    /** Closes this page in its page stack (the activity finishes with its last page). */
    public boolean finishPage() {
        // The page stack is tried first; without one, the whole activity finishes. The result is
        // false only when there is no activity.
        Activity activity = getActivity();
        QAPStackInstance stack = activity == null ? null : QAPStackInstance.getInstanceHolder(activity);
        if (stack != null) {
            stack.closePage(qapAppPageRecord);
            return true;
        }
        if (activity != null) {
            activity.finish();
            return true;
        }
        return false;
    }

    public void onSetNavBar(INavigatorSetter setter) {
        this.navigatorSetter = setter;
    }

    public INavigatorSetter getNavigatorSetter() {
        return navigatorSetter;
    }

    public void notifyLifecycleCallback(String action, Bundle data) {
        ErrorLog.logDebug(qapAppPageRecord, "lifecycle", action);
    }

    public void onFragmentCreate(Bundle savedInstanceState) {
        // A saved state means the fragment is being recreated, not opened for the first time.
        recoverMode = savedInstanceState != null;
    }

    public void onFragmentCreateView(ViewGroup container, Bundle savedInstanceState) {
    }

    public void onFragmentStart() {
    }

    public void onFragmentResume() {
        if (container != null) {
            // Lifecycle calls can arrive before init has created the container, hence the null
            // checks here and below.
            container.getApiPluginManager().resumePlugins();
        }
    }

    public void onFragmentPause() {
        if (container != null) {
            container.getApiPluginManager().pausePlugins();
        }
    }

    public void onFragmentStop() {
    }

    public void onFragmentDestroy() {
        if (container != null) {
            container.getApiPluginManager().destroyPlugins();
        }
        // Dropping queued work and posted messages keeps anything from running against a destroyed
        // page.
        runnables.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onException(String instanceId, String errCode, String msg) {
    }

    // INavigatorHandler

    @Override
    public void executeScript(String script) {
    }

    @Override
    public void fireEvent(String instanceId, String eventName, JSONObject params, CallbackContext callbackContext) {
        // An unknown instance id is ignored.
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireGlobalEventCallback(eventName, params);
        }
    }

    @Override
    public void removeEvent(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        // The instance is looked up first; it is destroyed only when found and the id is not
        // empty.
        if (instance != null && !TextUtils.isEmpty(instanceId)) {
            instance.destroy();
        }
    }

    @Override
    public void close() {
        finishPage();
    }

    @Override
    public boolean onBack() {
        // The base does not take back presses; PageContainer.proxyBack returns this answer.
        return false;
    }

    @Override
    public void reload() {
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void renderView(String url, JSONObject options, IQAPRenderListener listener) {
    }

    @Override
    public void onClose() {
        // Same as close: the page is closed through finishPage.
        finishPage();
    }

    @Override
    public void onReload() {
        reload();
    }

    @Override
    public void startDebug() {
    }
}
