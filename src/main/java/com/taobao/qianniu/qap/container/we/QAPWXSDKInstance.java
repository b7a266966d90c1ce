package com.taobao.qianniu.qap.container.we;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import qap.common.runtime.core.QAPGlobalContext;
import com.qap.sdk.core.debug.QAPDebugSettings;
import com.qap.sdk.core.page.PageContainer;
import qap.sdk.plugin.core.log.ErrorLog;
import com.qap.sdk.core.util.UrlUtils;
import com.qap.sdk.core.util.WeexDebugHelper;
import com.qap.sdk.core.version.VersionInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.app.weex.IQAPWxActivityStateListener;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.weex.IWXActivityStateListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QAPWXSDKInstance extends WXSDKInstance {
    public Context context;
    public PageContainer container;
    public QAPAppPageRecord pageRecord;
    public String parentInstanceId;
    /**
     * Holds only listeners that also implement IQAPWxActivityStateListener; filled by
     * registerActivityStateListener and emptied in destroy.
     */
    public ConcurrentLinkedQueue<IQAPWxActivityStateListener> activityStateListeners;


    /**
     * pageRecord must be non-null, because initUserTrackParameters dereferences it and its page
     * before the constructor returns.
     */
    public QAPWXSDKInstance(Context context, PageContainer container, QAPAppPageRecord pageRecord) {
        super(context);
        this.context = context;
        this.container = container;
        this.pageRecord = pageRecord;
        initUserTrackParameters();
        this.activityStateListeners = new ConcurrentLinkedQueue<>();
    }


    public PageContainer getContainer() {
        return container;
    }

    public void setParentInstanceId(String parentInstanceId) {
        this.parentInstanceId = parentInstanceId;
    }


    @Override
    public void destroy() {
        // The queue is emptied before super.destroy, so the listeners are no longer held after
        // teardown.
        if (activityStateListeners != null && activityStateListeners.size() > 0) {
            activityStateListeners.clear();
        }
        super.destroy();
    }

    @Override
    public String getBundleUrl() {
        return super.getBundleUrl();
    }


    @Override
    public WXSDKInstance newNestedInstance() {
        // The container is copied, so URL updates made by the nested page go to the copy while the
        // page record is shared. Registering the record under the new instance id lets lookups by
        // that id find it.
        QAPWXSDKInstance instance = new QAPWXSDKInstance(context, PageContainer.copyOf(container), this.pageRecord);
        instance.onActivityCreate();
        instance.setParentInstanceId(this.getInstanceId());
        QAPGlobalContext.getInstance().putPageRecord(instance.getInstanceId(), this.pageRecord);
        return instance;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivered to each queued listener in registration order; listeners registered only with
        // the superclass get nothing here.
        for (IQAPWxActivityStateListener activityStateListener : activityStateListeners) {
            activityStateListener.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRenderSuccess(int width, int height) {
        super.onRenderSuccess(width, height);
        if (WXEnvironment.isApkDebugable()) {
            // Only in debuggable builds, once the superclass has handled the render, the debug
            // helper is attached to the root view with the page token.
            WeexDebugHelper.attach(this, getRootView(), pageRecord.getToken());
        }
    }


    @Override
    public void registerActivityStateListener(IWXActivityStateListener listener) {
        super.registerActivityStateListener(listener);
        // The null check covers registrations made during construction, before the queue is
        // assigned. Every listener reaches the superclass, and a QAP listener is queued once per
        // call, so registering it twice queues it twice.
        if (listener != null && this.activityStateListeners != null) {
            if (listener instanceof IQAPWxActivityStateListener) {
                this.activityStateListeners.add((IQAPWxActivityStateListener) listener);
            }
        }
    }


    @Override
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        WXBridgeManager.BundType bundleType = detectBundleType(getBundleUrl(), template);
        // Only Rax bundles change: bundleType=rax is appended, so "page.js?a=1" becomes
        // "page.js?a=1&bundleType=rax". If building the URL fails, the original is kept.
        if (bundleType == WXBridgeManager.BundType.Rax) {
            String originUrl = getBundleUrl();
            try {
                Uri uri = Uri.parse(originUrl);
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("bundleType", "rax");
                uri = builder.build();
                setBundleUrl(uri.toString());
            } catch (Exception e) {
                ErrorLog.error(pageRecord, "renderByUrl() add bundleType false:", e);
                setBundleUrl(originUrl);
            }

        }
        super.render(pageName, template, options, jsonInitData, flag);
    }


    @Override
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        ErrorLog.info("qap-app", "renderByUrl renurl: " + url);
        if (TextUtils.equals(pageName, "default") || (!TextUtils.isEmpty(url) && url.startsWith("qap://"))) {

            if (options == null) {
                options = new HashMap<>();
            }
            // Global parameters overwrite entries with the same keys. A null options map is
            // replaced first, so this and the puts below can proceed.
            options.putAll(QAPGlobalContext.getInstance().getGlobalParams());

            if (!TextUtils.isEmpty(url) && url.startsWith("qap://")) {
                String path = url.substring(6);

                QAPApp app = this.pageRecord.getQAPApp();
                boolean isDebugEnable = false;
                if (app != null) {
                    isDebugEnable = QAPDebugSettings.getInstance().isDebugEnabled(app.getSpaceId(), app.getId());
                }
                // qap:// 地址只在调试模式且配置了调试地址时才会被替换
                if (app != null && isDebugEnable && !TextUtils.isEmpty(QAPDebugSettings.getInstance().getDebugBaseUrl())) {
                    String baseUrl = QAPDebugSettings.getInstance().getDebugBaseUrl();
                    // One trailing slash is removed from the base. A path starting with "/" is
                    // appended directly, a relative path gets a "/" in between, and a path
                    // starting with "http" becomes the URL unchanged. Base "B/" and path
                    // "pages/index.js" give "B/pages/index.js".
                    if (!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith("/")) {
                        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
                    }

                    if (path.startsWith("/")) {
                        path = baseUrl + path;
                    } else if (!path.startsWith("http")) {
                        path = baseUrl + "/" + path;
                    }
                    url = path;
                }
            }

            // fastjson returns null for empty input. The parsed value goes to
            // UrlUtils.appendParams before a null result is replaced with an empty object.
            JSONObject initData = JSON.parseObject(jsonInitData);
            Uri uri = UrlUtils.appendParams(Uri.parse(url), initData);
            if (initData == null) {
                initData = new JSONObject();
            }
            // The full URL string becomes both the page name and the bundleUrl option.
            pageName = uri.toString();
            options.put("bundleUrl", pageName);
            // The app is read through the container's page record, not this.pageRecord. Without an
            // app, the version is "NonApp" and debuggable is false.
            QAPApp app = container.getPageRecord().getQAPApp();
            options.put("QAPAppVersion", app != null ? app.getVersionName() : "NonApp");
            boolean isDebugEnable = false;
            if (app != null) {
                isDebugEnable = QAPDebugSettings.getInstance().isDebugEnabled(app.getSpaceId(), app.getId());
            }
            options.put("debuggable", isDebugEnable);
            options.put("QAPFileVersion", VersionInfo.getFileVersion());
            options.put("QAPServiceVersion", VersionInfo.getServiceVersion());

            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                // Query parameters fill only keys the init data lacks, so explicit init data wins.
                // Init data {"x":"2"} with query "?x=1&y=3" gives {"x":"2","y":"3"}.
                for (String name : names) {
                    if (!initData.containsKey(name)) {
                        initData.put(name, uri.getQueryParameter(name));
                    }
                }
            }
            jsonInitData = initData.toJSONString();

            // The container gets the URL without its query, so "p.js?x=1" gives "p.js", and a URL
            // with no '?' is passed whole. This uses url, not the URI built above.
            int position = url.indexOf('?');
            position = position == -1 ? url.length() : position;
            setPageUrl(url.substring(0, position));
        }

        StringBuilder info = new StringBuilder(64);
        info.append(" with pageName:").append(pageName).append(" options:").append(options).append(" jsonInitData:").append(jsonInitData);
        ErrorLog.info(pageRecord, "load weex instance renderByUrl" + info.toString());
        try {
            // The superclass gets the possibly rewritten url; any exception it throws is logged
            // and not rethrown.
            super.renderByUrl(pageName, url, options, jsonInitData, flag);
        } catch (Exception e) {
            ErrorLog.error(pageRecord, "renderByUrl(" + url + ") failed:", e);
        }
    }

    public QAPAppPageRecord getPageRecord() {
        return pageRecord;
    }

    /**
     * Keys under which initUserTrackParameters stores app details as user-track parameters.
     */
    public static final String SPACE_ID_KEY = "spaceId";
    public static final String APP_KEY_KEY = "appKey";
    public static final String APP_ID_KEY = "appId";
    public static final String APP_VERSION_KEY = "qapAppVersion";
    public static final String URL_KEY = "url";


    /**
     * Each app field is added only when it is non-empty. The URL parameter is always added, taken
     * from the page's naked value.
     */
    public void initUserTrackParameters() {
        QAPApp app = this.pageRecord.getQAPApp();
        if (app != null) {
            if (!TextUtils.isEmpty(app.getSpaceId())) {
                this.addUserTrackParameter(SPACE_ID_KEY, app.getSpaceId());
            }
            if (!TextUtils.isEmpty(app.getAppKey())) {
                this.addUserTrackParameter(APP_KEY_KEY, app.getAppKey());
            }
            if (!TextUtils.isEmpty(app.getId())) {
                this.addUserTrackParameter(APP_ID_KEY, app.getId());
            }
            if (!TextUtils.isEmpty(app.getVersionName())) {
                this.addUserTrackParameter(APP_VERSION_KEY, app.getVersionName());
            }
        }
        this.addUserTrackParameter(URL_KEY, pageRecord.getQAPAppPage().getNakedValue());
    }


    public QAPWXSDKInstance createNestedInstance(String inUrl) {
        // Unlike newNestedInstance, this shares the same container object rather than a copy, so
        // the nested page's setPageUrl updates this page's container too.
        QAPWXSDKInstance instance = new QAPWXSDKInstance(context, container, this.pageRecord);
        instance.onActivityCreate();
        instance.setParentInstanceId(this.getInstanceId());
        QAPGlobalContext.getInstance().putPageRecord(instance.getInstanceId(), this.pageRecord);
        return instance;
    }


    public void setPageUrl(String url) {
        container.updateUrl(url);
    }

    /**
     * A bundleType query parameter of Vue or Rax, with the first letter in either case, decides
     * first, and a null template gives Others. Next come exact header spellings at the very start
     * of the template, then a smaller set on the first 500 characters with newlines removed and
     * trimmed, which accepts a header after blank lines. Finally a case-insensitive search looks
     * for "use weex:vue" or "use weex:rax" with any whitespace between. Vue is tested before Rax
     * at each step, and any Throwable yields Others.
     */
    public WXBridgeManager.BundType detectBundleType(String url, String template) {
        try {
            if (url != null) {
                Uri uri = Uri.parse(url);
                String bundleTypeParam = uri.getQueryParameter("bundleType");
                if ("Vue".equals(bundleTypeParam) || "vue".equals(bundleTypeParam)) {
                    return WXBridgeManager.BundType.Vue;
                } else if ("Rax".equals(bundleTypeParam) || "rax".equals(bundleTypeParam)) {
                    return WXBridgeManager.BundType.Rax;
                }
            }

            if (template == null) {
                return WXBridgeManager.BundType.Others;
            }

            if (template.startsWith("// { \"framework\": \"Vue\" }")
                    || template.startsWith("// { \"framework\": \"vue\" }")
                    || template.startsWith("// {\"framework\" : \"Vue\"}")
                    || template.startsWith("// {\"framework\" : \"vue\"}")) {
                return WXBridgeManager.BundType.Vue;
            }
            if (template.startsWith("// { \"framework\": \"Rax\" }")
                    || template.startsWith("// { \"framework\": \"rax\" }")
                    || template.startsWith("// {\"framework\" : \"Rax\"}")
                    || template.startsWith("// {\"framework\" : \"rax\"}")
                    || template.startsWith("// {\"framework\": \"Rax\"}")
                    || template.startsWith("// {\"framework\": \"rax\"}")
                    || template.startsWith("// {\"framework\":\"Rax\"}")
                    || template.startsWith("// {\"framework\":\"rax\"}")) {
                return WXBridgeManager.BundType.Rax;
            }

            if (template.length() > 500) {
                //只在前500个字符中查找framework标识
                template = template.substring(0, 500);
            }
            //去除模板的回车符再匹配一遍前缀
            String tmp = template.replaceAll("\n", "").trim();
            if (tmp.startsWith("// { \"framework\": \"Vue\" }")
                    || tmp.startsWith("// { \"framework\": \"vue\" }")
                    || tmp.startsWith("// {\"framework\" : \"Vue\"}")
                    || tmp.startsWith("// {\"framework\" : \"vue\"}")) {
                return WXBridgeManager.BundType.Vue;
            }

            if (tmp.startsWith("// { \"framework\": \"Rax\" }")
                    || tmp.startsWith("// { \"framework\": \"rax\" }")
                    || tmp.startsWith("// {\"framework\" : \"Rax\"}")
                    || tmp.startsWith("// {\"framework\" : \"rax\"}")) {
                return WXBridgeManager.BundType.Rax;
            }
            Pattern pattern = Pattern.compile("(use)(\\s+)(weex:vue)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(template);
            if (matcher.find()) {
                return WXBridgeManager.BundType.Vue;
            }
            pattern = Pattern.compile("(use)(\\s+)(weex:rax)", Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(template);
            if (matcher.find()) {
                return WXBridgeManager.BundType.Rax;
            }
            return WXBridgeManager.BundType.Others;
        } catch (Throwable tx) {
            tx.printStackTrace();
            return WXBridgeManager.BundType.Others;
        }
    }

    public String getParentInstanceId() {
        return parentInstanceId;
    }
}
