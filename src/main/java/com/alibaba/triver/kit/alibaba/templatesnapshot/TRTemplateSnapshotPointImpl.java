/*
 * Renders a cached template snapshot into a page as a page-level extension that also registers for
 * app start and destroy. setNode captures the page and its app. workerStart and renderReady record
 * progress in volatile flags. renderReady posts renderTemplateSnapshot to the main thread when
 * snapshot data exists and neither the worker has started nor a snapshot has been rendered.
 * renderTemplateSnapshot checks feature switches, logs the data, closes the splash view and calls
 * a page-side JavaScript function with the escaped data; onFinalized drops the references.
 */
package com.alibaba.triver.kit.alibaba.templatesnapshot;

import templatesnapshot.TemplateSnapshotDataProvider;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.point.TemplateSnapshotPoint;
import com.alibaba.triver.kit.api.render.ITRRender;
import com.alibaba.triver.trace.RemoteLogger;

import appconfig.SnapshotEnvironmentChecker;

import java.lang.ref.WeakReference;

import apputils.TriverAppUtils;
import apputils.TraceIdProvider;

import systeminfo.SystemInfoProvider;
import launchmonitor.LaunchMonitorHelper;

public class TRTemplateSnapshotPointImpl implements TemplateSnapshotPoint, NodeAware<Page>, AppStartPoint,
        AppDestroyPoint {

    public App app;
    public Page page;
    /**
     * Volatile so that writes from renderReady and workerStart are visible to the runnable posted
     * to the main thread.
     */
    public volatile ITRRender renderer;
    public volatile String snapshotData;
    public volatile boolean mSnapshotRenderFinish = false;
    public volatile boolean workerStarted = false;

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

        // Clears the references so the page, app and renderer are not held after the node is
        // finalized.
        app = null;
        page = null;
        renderer = null;
    }

    @Override
    public void renderReady(ITRRender render) {
        renderer = render;
        // The snapshot is read from the page captured in setNode, so setNode must run before this.
        snapshotData = TemplateSnapshotDataProvider.getSnapshotData(page);
        // Skips when there is no snapshot, a snapshot was already rendered, or the worker has
        // started.
        if (TextUtils.isEmpty(snapshotData) || mSnapshotRenderFinish || workerStarted) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                renderTemplateSnapshot();
                // Set once the call returns, even if renderTemplateSnapshot exited early on a
                // switch or missing data, so later renderReady calls do not post again.
                mSnapshotRenderFinish = true;
            }
        });
    }

    public void renderTemplateSnapshot() {
        // Both the per-app and the global switch must be on, and then canRenderTemplateSnapshot
        // must allow it; any failed check returns silently.
        if (!SnapshotEnvironmentChecker.isTemplateSnapshotEnabled(app) || !SnapshotEnvironmentChecker.isTemplateSnapshotSwitchOn()) {
            return;
        }
        if (TriverAppUtils.canRenderTemplateSnapshot(app)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Render Template Snapshot");
            String systemInfoData = SystemInfoProvider.getSystemInfo(page);
            // snapshotData is the value read in renderReady; it and the system info must both be
            // non-empty to build the call.
            if (TextUtils.isEmpty(snapshotData) || TextUtils.isEmpty(systemInfoData)) {
                return;
            }
            try {
                JSONObject logData = new JSONObject();
                logData.put("templateSnapshotData", snapshotData);
                logData.put("systemInfoData", systemInfoData);
                RemoteLogger.logEvent("Triver/Runtime/Render", "RENDER_TEMPLATE_SNAPSHOT", TraceIdProvider.getTraceId(app), app, logData);
                // The splash view is dismissed before the script runs; each link in the chain is
                // null-checked.
                if (app != null && app.getAppContext() != null && app.getAppContext().getSplashView() != null) {
                    app.getAppContext().getSplashView().exit(null);
                }
                // The typeof guard makes the script do nothing when the page defines no
                // renderTemplateSnapshot function. Both values sit inside single-quoted JavaScript
                // literals, hence the escaping.
                String jsCode = ";(typeof window.renderTemplateSnapshot === 'function') && window.renderTemplateSnapshot({"
                        + "data:'" + escapeJsString(snapshotData) + "',systemInfo:'" + escapeJsString(systemInfoData) + "'});";
                renderer.evaluateJavascript(jsCode);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Render TemplateSnapshot execute");
                // Records the render hit on both the app-level and the page-level launch monitor
                // data when each exists.
                LaunchMonitorData launchMonitorData = LaunchMonitorHelper.forApp(app);
                if (launchMonitorData != null) {
                    launchMonitorData.addPoint("templateSnapshotRenderHit");
                }

                LaunchMonitorData pageData = LaunchMonitorHelper.forPage(page);
                if (pageData != null) {
                    pageData.addPoint("templateSnapshotRenderHit");
                }
            } catch (Throwable t) {
                RVLogger.e("TRTemplateSnapshotPointImpl", t);
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void setNode(WeakReference<Page> pageWeakReference) {
        // A null reference leaves page and app unchanged; a cleared reference sets page to null
        // but keeps the previous app.
        if (pageWeakReference == null) {
            return;
        }
        page = pageWeakReference.get();
        if (page != null) {
            app = page.getApp();
        }
    }

    @Override
    public void workerStart() {
        // Once set, renderReady no longer posts a snapshot render.
        workerStarted = true;
    }

    @Override
    public void onAppStart(App app) {

    }

    @Override
    public void onAppDestroy(App app) {

    }
}
