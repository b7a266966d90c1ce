// Stand-in for the mini-app engine (outside code): starts a mini app embedded in a host's view, as the engine's start
// does: the app's params from its url (_ariver_appid, page) and the host's bundle, the preload jobs at CREATE_ACTIVITY,
// the app's info through the host's AppInfoClient (RVProxy) and the preload jobs at AFTER_APP_INFO, then the app
// context the host creates, the page in the context's page view, and its renderer: the class the host registered for
// the kind of app ("widget" for an app started with isCanal=true). A failed start goes to the context's loading cover.
package com.alibaba.triver;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.RunningApp;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.EngineRouter;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.preload.core.PreloadScheduler;
import com.alibaba.triver.request.appinfo.TriverAppModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import appcontext.WidgetAppContext;

public abstract class TriverEmbedViewHelper {
    private static final Map<String, Class<? extends BaseRenderImpl>> RENDERS = new ConcurrentHashMap<>();
    private static final AtomicLong sTokens = new AtomicLong(System.currentTimeMillis());

    protected final FragmentActivity activity;
    public long startTime;
    private RunningApp app;
    private BaseRenderImpl render;

    public TriverEmbedViewHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The renderer class for a kind of embedded app ("widget"). */
    public static void registerRender(String kind, Class<? extends BaseRenderImpl> renderClass) {
        RENDERS.put(kind, renderClass);
    }

    public abstract AppContext createAppContext(App app, FragmentActivity activity);

    public void startApp(Uri uri, Bundle params) {
        startTime = System.currentTimeMillis();
        Bundle startParams = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            startParams.putString(name, uri.getQueryParameter(name));
        }
        startParams.putAll(params);
        startParams.putString("ori_url", uri.toString());
        String appId = startParams.getString("_ariver_appid", startParams.getString("appId"));
        startParams.putString("appId", appId);
        app = new RunningApp(appId, startParams, null);
        long token = sTokens.incrementAndGet();
        startParams.putLong("startToken", token);

        Map<String, Object> preloadParams = new HashMap<>();
        StartClientBundle startBundle = new StartClientBundle();
        startBundle.appId = appId;
        startBundle.startParams = startParams;
        preloadParams.put("context", activity);
        preloadParams.put("startParamsBundle", startBundle);
        preloadParams.put("app", app);
        PreloadScheduler.getInstance().preLoad(token, preloadParams, PreloadScheduler.PointType.CREATE_ACTIVITY);

        TriverAppModel appModel = requestAppInfo(appId, startParams.getString("version"));
        if (appModel != null && appModel.success && appModel.getAppInfoModel() != null) {
            if (appModel.getAppId() == null) {
                appModel.setAppId(appId);
            }
            app.setData(AppModel.class, appModel);
            Map<String, Object> infoParams = new HashMap<>();
            infoParams.put("appInfo", appModel);
            infoParams.put("url", uri.toString());
            infoParams.put("startToken", token);
            PreloadScheduler.getInstance().preLoad(token, infoParams, PreloadScheduler.PointType.AFTER_APP_INFO);
        }

        AppContext appContext = createAppContext(app, activity);
        app.setAppContext(appContext);
        SplashView splash = appContext instanceof WidgetAppContext ? ((WidgetAppContext) appContext).getSplashView() : null;
        if (appModel == null || !appModel.success || appModel.getAppInfoModel() == null) {
            showError(splash, appModel == null ? "APPINFO_EMPTY" : appModel.errorCode,
                    appModel == null ? "no app info for " + appId : appModel.errorMsg);
            return;
        }
        String packageUrl = appModel.getAppInfoModel().getPackageUrl();
        if (!startParams.containsKey("onlineHost")) {
            startParams.putString("onlineHost", packageUrl);
        }
        startParams.putString("appVersion", appModel.getAppInfoModel().getVersion());
        String pageUrl = startParams.getString("page", packageUrl);
        PageNode page = new PageNode(app, pageUrl, new Bundle(startParams));
        EmbedPageContext pageContext = appContext instanceof WidgetAppContext
                ? ((WidgetAppContext) appContext).createPageContext() : new EmbedPageContext(activity);
        page.setPageContext(pageContext);
        pageContext.attachPage(page);
        String kind = "true".equals(startParams.getString("isCanal")) ? "widget" : "page";
        Class<? extends BaseRenderImpl> renderClass = RENDERS.get(kind);
        try {
            if (renderClass == null) {
                throw new IllegalStateException("no renderer for " + kind);
            }
            render = renderClass.getConstructor(RVEngine.class, Activity.class, DataNode.class, CreateParams.class)
                    .newInstance(new RVEngine() {
                        @Override
                        public EngineRouter getEngineRouter() {
                            return null;
                        }
                    }, activity, page, new CreateParams(page.getStartParams()));
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            showError(splash, "RENDER_CREATE", String.valueOf(cause.getMessage()));
            return;
        }
        page.setRender(render);
        pageContext.addRenderView(render.getView());
        render.init();
    }

    private TriverAppModel requestAppInfo(String appId, String version) {
        AppInfoClient client = RVProxy.get(AppInfoClient.class);
        if (client == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        AppRequestParams request = new AppRequestParams();
        request.mainRequest = new Pair<>(appId, TextUtils.isEmpty(version) ? "*" : version);
        List<TriverAppModel> answers = client.requestAppInfo(request);
        return answers == null || answers.isEmpty() ? null : answers.get(0);
    }

    private void showError(SplashView splash, String stage, String message) {
        if (splash != null) {
            splash.showError(stage, message, null);
        }
    }

    public void onResume() {
        if (render != null) {
            render.onResume();
        }
    }

    public void onPause() {
        if (render != null) {
            render.onPause();
        }
    }

    public void onStop() {
    }

    public void finish() {
        if (render != null) {
            render.onDestroy();
            render = null;
        }
        if (app != null) {
            app.exit();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }
}
