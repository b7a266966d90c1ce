/*
 * Renders one mini-app page inside a WVUCWebView and reports what happens to it to an
 * AppRenderer.RenderListener. render() is the entry point: it stores the client id and listener,
 * installs the empty-screen client, web view client and chrome client, appends a Windmill token to
 * the user agent, and then loads either inline HTML or an online URL. The web view client serves
 * local copies of resources through the listener's fetchLocal, checks navigation with UrlChecker,
 * and turns load errors and page completion into onRenderError and onRenderSuccess calls. Messages
 * sent before a receiver is registered are buffered and replayed by registerMessageReceiver. Every
 * constructor wraps the context in a MutableContextWrapper so that setOuterCtx can later swap the
 * base context.
 */
package com.taobao.windmill.rt.web.render;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.MimeTypeEnum;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import lib.windmill.core.env.WindmillEnv;
import common.windmill.core.module.util.url.UrlChecker;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.module.compat.WMLUCClient;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import android.webkit.WebSettings;
import com.uc.webview.export.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class WMLUCWebView extends WVUCWebView implements WMLWebView {

    /**
     * Business code that every constructor passes to setBizCode.
     */
    public static final String WML_BIZ_ID = "windmill";

    /**
     * Created in render; kept so that setRenderListener can hand a later listener to it. It stays
     * null until render runs.
     */
    public MiniAppWebChromeClient   mMiniAppWebChromeClient;

    /**
     * The callbacks built in render read this field each time they fire, so replacing it through
     * setRenderListener redirects them.
     */
    public AppRenderer.RenderListener mRenderListener;

    public AppRenderer.MessageReceiver mMessageReceiver;

    /**
     * Queue for messages sent while no receiver is set. sendMessageToRenderer creates it lazily as
     * a CopyOnWriteArrayList, registerMessageReceiver drains it, and destroyWebView clears it.
     */
    public List<Object> mMessageBuffer;

    public String mAppId;
    public String mClientId;

    public WMLUCClient mWMLUCClient;

    /**
     * Notified by reload before the page reloads.
     */
    public LoadCallback loadCallback = null;

    public WMLUCWebView(Context context, AttributeSet attrs) {
        // The wrapper lets setOuterCtx replace the base context without recreating the view;
        // _getContext unwraps it again.
        super(new MutableContextWrapper(context), attrs);
        setBizCode(WML_BIZ_ID);
    }

    public WMLUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new MutableContextWrapper(context), attrs, defStyleAttr);
        setBizCode(WML_BIZ_ID);
    }

    public WMLUCWebView(Context context) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
    }

    /**
     * Bridge from MiniAppWebViewClient to the owner of the view; render supplies an implementation
     * that forwards each call to mRenderListener.
     */
    public interface WebPageRenderCallback {
        String fetchLocal(String url, AppInstance.WMLocalResType resType);

        void onPagePerf(JSONObject rawData);

        void onPageFinished();

        void onException(String errCode, String errMsg);
    }

    public static class MiniAppWebChromeClient extends WVUCWebChromeClient {

        public AppRenderer.RenderListener renderListener;

        public MiniAppWebChromeClient(Context ctx, AppRenderer.RenderListener listener) {
            super(ctx);
            renderListener = listener;
        }

        public void setRenderListener2(AppRenderer.RenderListener listener) {
            renderListener = listener;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Passes the page's current URL along with the new title; nothing is sent when no
            // listener is set.
            if (renderListener != null && webView != null) {
                renderListener.onTitleChanged(webView.getUrl(), s);
            }
        }
    }

    public static class MiniAppWebViewClient extends WVUCWebViewClient {

        public WebPageRenderCallback callback;

        public MiniAppWebViewClient(Context ctx, WebPageRenderCallback renderCallback) {
            super(ctx);
            callback = renderCallback;
        }

        public static WebPageRenderCallback getCallback(MiniAppWebViewClient client) {
            return client.callback;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            if (callback != null) {
                // The numeric error code is sent as a string, so code -2 becomes "-2", followed by
                // the error description.
                callback.onException(String.valueOf(i), s);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // The unwrapped context shows the dialog, toast and browser launch below; the intent
            // branch further down uses view.getContext() instead.
            final Context context = ((WVUCWebView) view)._getContext();

            if (uri == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            boolean checkRet = UrlChecker.getInstance().check(url);
            // A rejected URL never reaches default handling. An http or https URL gets a dialog
            // that cannot be dismissed without a choice; any other scheme only gets a toast. Both
            // paths return true, so the web view stays on the current page.
            if (!checkRet) {

                if ("http".equalsIgnoreCase(uri.getScheme()) ||
                    "https".equalsIgnoreCase(uri.getScheme())) {
                    // 如果是http协议，则跳转到浏览器打开
                    AlertDialog dp =
                        new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("下个页面不受我们控制哦，使用时请注意安全" + uri.getScheme()
                                        + "://" + uri.getHost())
                            .setPositiveButton("浏览器打开",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Hands the URL to whatever app handles ACTION_VIEW for
                                        // it, outside this web view.
                                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(i);
                                    }
                                })
                            .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choosing cancel finishes the hosting activity when the
                                        // context is one, which closes the page rather than just
                                        // the dialog.
                                        Context ctx = context;
                                        if (ctx instanceof Activity) {
                                            ((Activity) ctx).finish();
                                        }
                                    }
                                })
                            .setCancelable(false).create();
                    dp.show();
                    return true;
                } else {
                    Toast.makeText(context, "下个页面不受我们控制哦，使用时请注意安全. "
                                            + uri.getScheme() + "://" + uri.getHost(),
                        Toast.LENGTH_LONG).show();
                    return true;
                }

            }

            String scheme = uri.getScheme();

            String host = uri.getHost();

            // Non-web schemes that passed the check, such as intent: URIs, are parsed into an
            // Intent and launched. This scheme test is case-sensitive, unlike the one above.
            if (!"https".equals(scheme) && !"http".equals(scheme)) {
                try {
                    Intent appIntent = null;
                    appIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector means an explicit
                    // target written into the URI is ignored; only activities that accept
                    // browsable intents can match.
                    appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    appIntent.setComponent(null);
                    appIntent.setSelector(null);
                    if (view.getContext() == null) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    view.getContext().startActivity(appIntent);
                    return true;
                } catch (Throwable t) {
                    // When parsing or launching throws, for example because no activity matches,
                    // the URL falls through to default handling.
                    t.printStackTrace();
                }

            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // The extension is everything after the last dot of the full URL, including any query.
            // For ".../logo.png" it is "png", which is looked up as the constant PNG. For
            // ".../a.png?x=1" it is "png?x=1"; valueOf throws on that, so the request goes to
            // default handling.
            int urlEndIdx = url.lastIndexOf(".");
            if (urlEndIdx > 0) {
                String ext = url.substring(urlEndIdx + 1);
                String mimeType = "";
                try {
                    // An unknown extension makes valueOf throw IllegalArgumentException; it is
                    // logged and mimeType stays empty.
                    mimeType = MimeTypeEnum.valueOf(ext.toUpperCase()).getMimeType();
                } catch (Exception e) {
                    Log.e("WMLUCWebView", "Unsupport mimetype");
                }

                if (TextUtils.isEmpty(mimeType)) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Any MIME type containing "image" requests the image resource type; every other
                // known type is requested as text.
                String path = callback
                    .fetchLocal(url, mimeType.contains("image") ?
                        AppInstance.WMLocalResType.image : AppInstance.WMLocalResType.text);

                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    // An empty path or a missing file falls back to default loading over the
                    // network.
                    if (file.exists()) {
                        try {
                            Log.i("WMLUCWebView", "cache hit");
                            FileInputStream inputStream = new FileInputStream(file);
                            WebResourceResponse response = new WebResourceResponse(mimeType,
                                "UTF-8", inputStream);
                            Map<String, String> header = new HashMap<>();
                            // The wildcard CORS header lets scripts from any origin read the
                            // locally served content.
                            header.put("Access-Control-Allow-Origin", "*");
                            response.setResponseHeaders(header);
                            return response;
                        } catch (FileNotFoundException fnfe) {
                            Log.e("WMLUCWebView", "no cached file");
                        }
                    }
                } else {
                    Log.e("WMLUCWebView", "error path");
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            // Reads domLoading and domComplete from navigation timing; the script returns an empty
            // object when the performance API is absent.
            webView.evaluateJavascript(
                "(function(e){"
                    + "if (!e.performance || !e.performance.timing) return {};"
                    + "var time = e.performance.timing;"
                    + "return {dl:time.domLoading,dc:time.domComplete}"
                    + "})(this);",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        JSONObject rawData = null;
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                // The result may arrive as a quoted JSON string. The surrounding
                                // quotes are stripped and backslashes removed before parsing, so
                                // "{\"dl\":1,\"dc\":2}" becomes {"dl":1,"dc":2}. A parse failure
                                // leaves rawData null, and null is still passed to onPagePerf.
                                if (s.startsWith("\"") && s.endsWith("\"")) {
                                    s = s.substring(1, s.length() - 1);
                                }
                                rawData = new JSONObject(s.replace("\\", ""));
                            }
                        } catch (Exception e) {

                        }
                        callback.onPagePerf(rawData);
                    }
                }
            );

            // onPageFinished fires at once, while onPagePerf arrives later when the script result
            // comes back.
            if (callback != null) {
                callback.onPageFinished();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler callback,
                                       SslError sslError) {
            // The superclass handles the SSL error first; the callback then reports it with the
            // fixed code "-1" and the SslError text.
            super.onReceivedSslError(webView, callback, sslError);
            if (this.callback != null) {
                this.callback.onException("-1", sslError.toString());
            }
        }
    }

    public static boolean isU4Core() {
        // setOuterCtx swaps the context only when this returns true.
        return getUCSDKSupport();
    }

    private void setUA() {
        // The version comes from the "version" env property when present. Otherwise the rest of
        // envDescription from "Windmill" onward is used, so the suffix can read "
        // Windmill/Windmill...". With neither, the suffix is just " Windmill/".
        String miniAppVer = "";
        if (WindmillEnv.envProperties.containsKey("version")) {
            miniAppVer = (String) WindmillEnv.envProperties.get("version");
        } else {
            int idx = WindmillEnv.envDescription.indexOf("Windmill");
            if (idx != -1) {
                miniAppVer = WindmillEnv.envDescription.substring(idx);
            }
        }

        String ua_append = " Windmill" + '/' + miniAppVer;
        String ua = getUserAgentString() + ua_append;
        setUserAgentString(ua);
    }

    @Override
    public void _loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void _onPause() {
        onPause();
    }

    @Override
    public void _onResume() {
        onResume();
    }

    @Override
    public void destroyWebView() {
        // Hides the view and removes its children before coreDestroy tears down the core, then
        // drops any messages still queued.
        setVisibility(GONE);
        removeAllViews();
        coreDestroy();
        if (mMessageBuffer != null) {
            mMessageBuffer.clear();
        }
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    @Override
    public void registerMessageReceiver(AppRenderer.MessageReceiver messageReceiver) {
        this.mMessageReceiver = messageReceiver;
        // Buffered messages are replayed in the order they arrived. The buffer is then cleared so
        // nothing is delivered twice.
        if (mMessageBuffer != null && mMessageBuffer.size() != 0) {
            for (Object o : mMessageBuffer) {
                mMessageReceiver.onMessage(o);
            }
            mMessageBuffer.clear();
        }
    }

    @Override
    public void reload() {
        // loadCallback is told about the reload before it starts.
        if (loadCallback != null) {
            loadCallback.onLoad();
        }
        super.reload();
    }

    @Override
    public void render(String clientId, WMLPageObject pageObject,
                       AppRenderer.RenderListener renderListener) {
        mRenderListener = renderListener;
        // The listener receives this view first, so the view is attached before any settings are
        // applied or content is loaded.
        if (renderListener != null) {
            renderListener.onAddView(this);
        }

        mClientId = clientId;

        mWMLUCClient = new WMLUCClient(this);
        // A blank page found by the UC client is reported through onException with the tag
        // "emptyScreen" and the current client id.
        mWMLUCClient.setEmptyScreenListener(new WMLUCClient.WMLUCClientEmptyScreenListener() {
            @Override
            public void onEmptyScreen(String url, Object options, String s) {
                if (mRenderListener != null) {
                    mRenderListener.onException(mClientId, s, "emptyScreen");
                }
            }
        });

        WebSettings settings;
        settings = getSettings();
        // Wide viewport with overview mode fits the page width to the screen; zoom controls and
        // zoom support are both enabled.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        this.setVerticalScrollbarOverlay(true);

        // Over-scroll effects are turned off and the view fills its FrameLayout parent.
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        this.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The empty-screen client is installed only when the UC extension is present.
        if (getUCExtension() != null) {
            getUCExtension().setClient(mWMLUCClient);
        }

        // These callbacks read mRenderListener and mClientId when they fire, not when they are
        // created.
        setWebViewClient(new MiniAppWebViewClient(context, new WebPageRenderCallback() {
            @Override
            public String fetchLocal(String url, AppInstance.WMLocalResType type) {
                return mRenderListener.fetchLocal(url, type);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                mRenderListener.onRenderError(mClientId, errCode, errMsg);
            }

            @Override
            public void onPageFinished() {
                // Success is reported with the size measured at the moment the page finished; it
                // can be 0 if the view has not been measured yet.
                mRenderListener.onRenderSuccess(
                    mClientId, WMLUCWebView.this,
                    WMLUCWebView.this.getMeasuredWidth(), WMLUCWebView.this.getMeasuredHeight());
            }

            @Override
            public void onPagePerf(JSONObject rawData) {

            }
        }));

        // Runs after the settings are applied and before any load, so the first request already
        // carries the Windmill suffix.
        setUA();

        // The chrome client receives the listener current at render time; setRenderListener
        // updates it later through setRenderListener2.
        setWebChromeClient(
            mMiniAppWebChromeClient = new MiniAppWebChromeClient(context, mRenderListener));

        String html = pageObject.getHtml();
        String url = pageObject.url;

        if (url != null) {
            if (pageObject.loadType
                    == WMLPageObject.LoadType.LOAD_FROM_FILE) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("pageName", pageObject.pageName);
                builder.appendQueryParameter("clientId", mClientId);
                loadDataWithBaseURL(builder.build().toString(), html,
                    "text/html", "utf-8", null);
            } else if (pageObject.loadType == WMLPageObject.LoadType.LOAD_ONLINE) {
                loadUrl(url);
            }
        } else {
            // A null URL is reported as a render error and nothing is loaded.
            mRenderListener.onRenderError(mClientId,
                "EMPTY_BUNDLE_URL", "PageObject.bundleUrl is null");
        }
    }

    @Override
    public void sendMessageToRenderer(Object message) {
        // The message goes straight to the receiver when one is set; otherwise it waits in the
        // buffer.
        if (mMessageReceiver != null) {
            mMessageReceiver.onMessage(message);
        } else {
            if (mMessageBuffer == null) {
                mMessageBuffer = new CopyOnWriteArrayList<>();
            }
            mMessageBuffer.add(message);
            // Although the log says "drop", the message stays queued until the next
            // registerMessageReceiver call.
            Log.e("WMLUCWebView", "message receiver is null, drop message: " + message);
        }
    }

    @Override
    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public Context _getContext() {
        // Returns the base context behind the wrapper: the one given at construction, or the one
        // set later by setOuterCtx.
        if (getContext() instanceof MutableContextWrapper) {
            return ((MutableContextWrapper)getContext()).getBaseContext();
        } else {
            return getContext();
        }
    }

    @Override
    public View _getRootView() {
        return this;
    }

    @Override
    public void _reload() {
        reload();
    }

    @Override
    public void setOuterCtx(Context ctx) {
        // Does nothing unless the U4 core is in use and the view's context is the wrapper created
        // by the constructors.
        if (isU4Core() && getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) getContext()).setBaseContext(ctx);
        }
    }

    @Override
    public void setRenderListener(AppRenderer.RenderListener renderListener) {
        // The web view client sees the new listener through this field; the chrome client holds
        // its own copy, so it is updated separately once render has created it.
        this.mRenderListener = renderListener;
        if (mMiniAppWebChromeClient != null) {
            mMiniAppWebChromeClient.setRenderListener2(renderListener);
        }
    }
}
