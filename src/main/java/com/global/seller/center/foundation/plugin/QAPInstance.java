/*
 * A process-wide singleton that opens pages for the rest of the app and picks a route from the
 * URL. Common-URL requests run on TaskExecutor and are matched by prefix against in-app
 * navigation, a mini-app route, relative paths, deep links sent as VIEW intents, store links and
 * WebView pages. Anything else becomes a container page intent. That fallback and openQapPage both
 * wait for app initialization by reposting themselves on the main looper every 300 ms, and they
 * share one static retry counter. The singleton also holds the main-process binder interface and
 * the listener that reports automatic-login success.
 */
package com.global.seller.center.foundation.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import common.merchant.app.base.foundation.session.AccountSession;
import common.merchant.app.base.foundation.session.startup.AppInitializer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.middleware.core.event.LocalEventBus;
import com.global.seller.center.middleware.log.DebugLog;
import common.merchant.app.base.middleware.config.UrlConstants;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.log.DebugLogger;
import com.global.seller.center.middleware.thread.TaskExecutor;
import common.plugin.container.debug.check.DebugPageChecker;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomDebugActivity;
import com.global.seller.center.foundation.plugin.ui.activity.WVWebviewActivity;
import com.global.seller.center.foundation.session.IMainInterface;
import com.global.seller.center.foundation.session.IMainToPluginListener;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.exceptions.StartAppException;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;

public class QAPInstance {

    public static final String TAG = "QAPInstance";
    /**
     * Static and shared by openCommonUrlPageInner and openQapPage. Each deferred attempt adds one,
     * and once it reaches 10 neither method waits any more. Ten waits of 300 ms give about three
     * seconds in total before an init failure is reported.
     */
    public static int retryCount = 0;
    /**
     * Set through setMainInterface. getMainInterface and getRemoteService both return this same
     * field, and it stays null until it is set.
     */
    public IMainInterface mainInterface;
    /**
     * The binder stub handed out by getMainToPluginListener. Errors are ignored, and success is
     * logged and posted as a local event with code 15.
     */
    public IMainToPluginListener.Stub mainToPluginListener = new IMainToPluginListener.Stub() {
        @Override
        public void onError(String code, String msg) {
        }

        @Override
        public void onSuccess() throws RemoteException {
            DebugLog.log("plugin jincheng 自动登陆成功");
            LocalEventBus.getInstance().post(new LocalMessage(15));

        }
    };

    /**
     * Main-looper handler for the 300 ms init retries. openQapPage's retried call therefore runs
     * on the main thread, while the common-URL retry hops back to TaskExecutor.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private QAPInstance() {

    }

    public static final QAPInstance getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holds the single instance, which is created when this nested class is first loaded.
     */
    public static class SingletonHolder {
        public static final QAPInstance INSTANCE = new QAPInstance();

        public static QAPInstance getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Checks the routes in order, and the first match wins. A null URL skips every prefix branch
     * and falls through to the container page. If the relative-path or store branch throws, the
     * error is printed and the checks below still run.
     */
    private void openCommonUrlPageInner(final Context context, String url, final boolean isShowNavBar, String navTitle,
                                        boolean isImmersive, final JSONObject params) {

        DebugLogger.logInfo(TAG, "open openCommonUrlPageInner, url: " + url);
        if (url != null && url.startsWith(UrlConstants.getDragonUrlPrefix())) {
            Dragon.navigation(context, NavUri.get().url(url)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            return;
        }

        if (url != null && url.startsWith(UrlConstants.getMiniAppUrlPrefix())) {
            ARouter.getInstance().build("/mini_app/activity")
                    .withString("mini_original_url", url).navigation(context);
            return;
        }

        if (url != null && url.startsWith("/")) {
            try {
                // A leading slash is turned into an absolute URL on a fixed host and sent as a
                // VIEW intent to this app's own package.
                Intent home = new Intent();
                home.setAction("android.intent.action.VIEW");
                home.setPackage(QAP.a_8().getApplicationInfo().packageName);
                home.setData(Uri.parse(url.startsWith("/") ? "http://native.m.shop.example" + url : url));
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                QAP.a_8().startActivity(home);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Deep links with this fixed prefix are passed unchanged as a VIEW intent to this app's
        // package. Unlike the relative-path branch, a failure here is not caught.
        if (url != null && url.startsWith("https://m.merchantportal.example/m/deeplink/merchantapp/")) {
            Intent home = new Intent();
            home.setAction("android.intent.action.VIEW");
            home.setPackage(QAP.a_8().getApplicationInfo().packageName);
            home.setData(Uri.parse(url));
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            QAP.a_8().startActivity(home);
            return;
        }

        // Store links are rewritten to the market: scheme, keeping only the id query parameter;
        // for example, id=a.b.c becomes a market details URI with id=a.b.c. If no activity handles
        // it, the original web URL is started instead.
        if (url != null && url.startsWith("https://play.google.com/store/apps/details")) {
            try {
                String packageName = AppContextHolder.getApplicationContext().getPackageName();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri uri = Uri.parse(url);

                try {
                    String id = uri.getQueryParameter("id");
                    intent.setData(Uri.parse("market://details?id=" + id));
                    QAP.a_8().startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent.setData(uri);
                    QAP.a_8().startActivity(intent);

                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The opentype=wvwebview marker can appear anywhere in the URL, and it sends the URL to
        // the WebView activity.
        if (url != null && url.contains("opentype=wvwebview")) {
            WVWebviewActivity.start(context, null, url);
            return;
        }

        // Before init finishes, and while retries remain, the whole routing is scheduled again in
        // 300 ms through openCommonUrlPageAsync. The prefix branches above never wait for init.
        if (!getInstance().isInitialized() && retryCount < 10) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCommonUrlPageAsync(context, url, isShowNavBar, navTitle, isImmersive, params);
                }
            }, 300);
            retryCount++;
            return;
        } else {
            // This is also logged on every call that arrives after init has finished, showing the
            // current count.
            Log.e("QAPInstance", "openCommonUrlPage: try time" + retryCount);
        }
        // The retries are used up here. Debug builds crash, while release builds log and drop the
        // request.
        if (!getInstance().isInitialized()) {
            if (AppContextHolder.isDebug()) {
                throw new RuntimeException("qap init fail");
            }
            Log.e("QAPInstance", "openCommonUrlPage fail : qap init fail");
            return;
        }
        // Fallback: the URL is opened as a container page within the current space.
        QAPAppPageIntent intent = new QAPAppPageIntent(16);
        intent.setSpaceId(AccountSession.getSpaceId());
        intent.setPageValue(url);
        JSONObject jsonObject = params;
        // A fresh object replaces a null params, and given params are changed in place by the puts
        // below.
        if (params == null) {
            jsonObject = new JSONObject();
        }
        // The navbar entry is stored as JSON text, for example
        // {"visible":false,"useImmersivePadding":true}. On this path page params are always set.
        if (isShowNavBar) {///deeplink navbar
            JSONObject navBar = new JSONObject();
            navBar.put("visible", false);
            navBar.put("useImmersivePadding", isImmersive);
            jsonObject.put("navbar", navBar.toJSONString());
            intent.setPageParams(jsonObject);
        } else { ////默认navbar
            // With no title and isShowNavBar false, page params are set only when params were
            // given.
            if (navTitle != null) {
                // A title forces page params to be set, even when the caller passed none.
                jsonObject.put("title", navTitle);
                intent.setPageParams(jsonObject);
            } else if (params != null) {
                intent.setPageParams(jsonObject);
            }
        }
        // Start failures are printed and not reported to the caller.
        try {
            QAP.a_5().a(context, intent);
        } catch (StartAppException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过任务执行器打开通用url页面
     *
     * @param url       打开的url
     * @param isImmersive 沉浸式
     */
    public void openCommonUrlPageAsync(Context context, String url, boolean isShowNavBar, String navTitle, boolean isImmersive, JSONObject params) {
        // Routing always starts on a TaskExecutor task, never on the caller's thread.
        TaskExecutor.execute(() -> openCommonUrlPageInner(context, url, isShowNavBar, navTitle, isImmersive, params), "");

    }

    public void openCommonUrlPageAsyncNoParams(Context context, String url, boolean isShowNavBar, String navTitle, boolean isImmersive) {
        TaskExecutor.execute(() -> openCommonUrlPageInner(context, url, isShowNavBar, navTitle, isImmersive, null), "");
    }

    public void openPage(Context context, String url) {
        // Opens the path with the fixed app id 100001.
        openApp(context, "100001", url);
    }

    public IMainInterface getMainInterface() {
        return mainInterface;
    }

    /** The main process's service, seen from a plugin process. */
    public IMainInterface getRemoteService() {
        return mainInterface;
    }

    public void setMainInterface(IMainInterface mainInterface) {
        this.mainInterface = mainInterface;
    }

    public IMainToPluginListener getMainToPluginListener() {
        return mainToPluginListener;
    }

    /**
     * openCommonUrlPage and openCommonUrlPageDefault behave the same: no navbar entry, no title,
     * immersive true and no params.
     */
    public void openCommonUrlPage(Context context, String url) {

        openCommonUrlPageAsyncNoParams(context, url, false, null, true);

    }

    public void openCommonUrlPageDefault(Context context, String url) {

        openCommonUrlPageAsyncNoParams(context, url, false, null, true);

    }
    public void openCommonUrlPageWithTitle(Context context, String url, String navTitle) {

        openCommonUrlPageAsyncNoParams(context, url, false, navTitle, true);
    }

    public void openCommonUrlPageWithParams(Context context, String url, JSONObject params) {

        openCommonUrlPageAsync(context, url, false, null, true, params);

    }
    /**
     * With true the page params get a navbar entry. With false the params are left unset, because
     * there is no title and no params.
     */
    public void openCommonUrlPageWithNavbar(Context context, String url, boolean isShowNavBar) {

        openCommonUrlPageAsyncNoParams(context, url, isShowNavBar, null, true);

    }
    /**
     * 打开插件页面
     *
     * @param content 页面地址
     */
    public void openApp(Context context, String appId, String content) {

        // The appId is not passed on, since openQapPage uses it only for its own retry and looks
        // the app up by space id and path.
        openQapPage(context, appId, content, null);
    }

    /**
     * Waits for init the same way as the common-URL fallback, but it reposts itself directly, so
     * retried attempts run on the main thread.
     */
    public void openQapPage(final Context context, final String appId, final String pagePath, final JSONObject params) {

        if (!getInstance().isInitialized() && retryCount < 10) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openQapPage(context, appId, pagePath, params);
                }
            }, 300);
            retryCount++;
            return;
        } else {
            Log.e("QAPInstance", "openQapPage: try time" + retryCount);
        }
        if (!getInstance().isInitialized()) {
            if (AppContextHolder.isDebug()) {
                throw new RuntimeException("qap init fail");
            }
            Log.e("QAPInstance", "openCommonUrlPage fail : qap init fail");
            return;
        }
        Log.d(TAG, "openQapPage: init finish");
        // Looks up the app from the current space id and the page path. When nothing matches, only
        // an error is logged.
        QAPApp qap = QAP.a_5().a(AccountSession.getSpaceId(), pagePath);
        if (qap != null) {
            // The intent is filled from the found app's space id, id and app key. The caller's
            // params are passed through as given, including null.
            QAPAppPageIntent mainpage = new QAPAppPageIntent(4);

            mainpage.setSpaceId(qap.getSpaceId());
            mainpage.setAppId(String.valueOf(qap.getId()));
            mainpage.setAppKey(qap.getAppKey());
            mainpage.setPageValue(pagePath);
            mainpage.setPageParams(params);
            // Start failures and any other exception are only logged, so the caller never sees an
            // error.
            try {
                QAP.a_5().a(context, mainpage);
            } catch (StartAppException e) {
                DebugLogger.logError(TAG, "openQapPage: " + e.getMessage());
            } catch (Exception e) {
                DebugLogger.logError(TAG, "openQapPage: " + e.getMessage());
            }
        } else {
            DebugLogger.logError(TAG, "openQapPage: qap is null ");
        }
    }


    /**
     * Used by every wait check above. It reads the global initialization state, not any field of
     * this class.
     */
    public boolean isInitialized() {
        return AppContextHolder.getInitializationState().isFinishInitialization();
    }

    public void initApplication(Application application) {
        AppInitializer.init(application);
    }

    /**
     * Returns false for a null URL or when the checker rejects the URL for this space and
     * activity. Otherwise it starts the custom debug activity and returns true.
     */
    public boolean openCustomDebugPage(Activity activity, String url) {
        if (url == null) {
            return false;
        }

        DebugPageChecker checker = new DebugPageChecker();

        if (checker.check(AccountSession.getSpaceId(), activity, url)) {
            QAPCustomDebugActivity.start(activity, AccountSession.getSpaceId(), url);
            return true;
        }
        return false;
    }
}
