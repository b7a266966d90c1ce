/*
 * Asks a remote mtop endpoint for offline package data for the plugins stored on the device, then
 * turns the reply into QAPApp objects and starts their downloads. loadOfflinePackage sends each
 * stored plugin's business, group and version. On success, a background task reads the reply's
 * "result" array twice: once into PluginEntity objects and once into PluginPackageEntity objects
 * keyed by the same "business_group" id. parsePackageData joins the two lists by that id and
 * passes each pair to buildQapApp, then hands the built apps to downloadPlugins. The isLoading
 * flag is shared by all these steps and is cleared only when a response callback finishes, so a
 * call made during a pending request does nothing.
 */
package com.global.seller.center.foundation.plugin.offline;

import android.text.TextUtils;

import common.seller.app.core.foundation.config.ConfigKeys;
import common.seller.app.core.foundation.config.PluginConfig;
import common.seller.app.core.foundation.config.intercept.InterceptPageManager;
import common.seller.app.core.foundation.config.timeout.TimeoutConfig;
import common.seller.app.core.foundation.request.MtopParams;
import common.seller.app.core.middleware.biz.stage.TaskTracker;
import common.seller.app.core.middleware.biz.util.PackageTypeUtil;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import common.seller.app.core.middleware.base.util.ValueUtil;
import com.global.seller.center.middleware.log.DebugLogger;
import common.seller.app.core.middleware.thread.ThreadUtil;

import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.exceptions.RegisterAppException;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.download.QAPPackageDownloader;
import com.taobao.qianniu.qap.plugin.download.UpdateCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import qap.sdk.plugin.core.log.ErrorLog;

/**
 * One shared instance is used; the response callback reaches it through getInstance() rather than
 * through an enclosing reference.
 */
public class OfflinePackageManager {

    public static final String TAG = "OfflinePackageManager";
    public static final OfflinePackageManager INSTANCE = new OfflinePackageManager();

    /**
     * These levels are passed as the first argument of DebugLogger.log in parsePackageData and
     * downloadPlugins.
     */
    public int LOG_LEVEL_DEBUG = 0;
    public int LOG_LEVEL_INFO = 1;
    public int LOG_LEVEL_WARN = 2;

    /**
     * Set to true before the request is sent, and set back to false either in the error callback
     * or in the finally block of the success task.
     */
    public AtomicBoolean isLoading = new AtomicBoolean(false); // 是否正在加载

    public static OfflinePackageManager getInstance() {
        return INSTANCE;
    }

    public void loadOfflinePackage() {
        // The feature switch is read from app preferences; when ValueUtil reports it disabled,
        // only a warning is logged and no request is made.
        if (!ValueUtil.isDisabled(AppContextHolder.getAppPreferences().getString(ConfigKeys.Keys.enable_plugin_offline_package))) {
            // Returns early while an earlier request has not yet reached either response callback.
            if (isLoading.get()) {
                return;
            }
            isLoading.set(true);
            final Map params = MtopParams.appendCommonParams(new HashMap<>());
            // Stored plugins are queried with PluginConfig.getSpaceId(), while the reply is later
            // parsed under PluginConfig.getCurrentSpaceId().
            List<QAPAppEntity> qapApps = QAPRepository.getInstance().queryPlugins(PluginConfig.getSpaceId(), null);
            JSONArray jsonArray = new JSONArray();
            if (qapApps != null && !qapApps.isEmpty()) {
                for (QAPAppEntity qapApp : qapApps) {
                    JSONObject object = new JSONObject();
                    try {
                        String key = qapApp.getAppKey();
                        // For example, app key "shop_home" gives business "shop" and group "home".
                        // A key without an underscore makes strings[1] throw, which the catch
                        // absorbs, so that plugin is left out of the request.
                        String[] strings = key.split("_");
                        object.put("business", strings[0]);
                        object.put("group", strings[1]);
                        object.put("version", qapApp.getVersionName());
                        object.put("history", "");
                        jsonArray.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // When no plugin could be described, an empty string is sent instead of "[]".
            params.put("versionsData", jsonArray.length() > 0 ? jsonArray.toString() : "");
            NetUtil.requestMtop("mtop.lazada.program.package.get", params, new DegradeMtopListener() {
                @Override
                public void onResponseSuccess(String tag, String ret, final JSONObject data) {
                    // Parsing and the download setup run off the callback thread; the finally
                    // block clears isLoading even when parsing throws.
                    ThreadUtil.runAsync(() -> {
                        try {
                            if (data != null) {
                                DebugLogger.log(TAG, "result: " + data.toString());
                                // Both parse calls read the same "result" array, so every package
                                // entry also yields a plugin entry with the same id.
                                List<PluginEntity> pluginEntities = OfflinePackageManager.getInstance().parsePluginList(data);
                                OfflinePackageManager.getInstance().parsePackageData(PluginConfig.getCurrentSpaceId(), data, pluginEntities);
                            }
                        } finally {
                            isLoading.set(false);
                        }
                    }, "");
                }

                @Override
                public void onResponseError(String s, String s1, JSONObject o) {
                    // Clearing the flag here lets a later refresh send a new request.
                    isLoading.set(false);
                    DebugLogger.logWarn(TAG, "loadOfflinePackage, error: " + s1);
                }
            });
        } else {
            DebugLogger.logWarn("not enable plugin offline package");
        }
    }

    /**
     * Only delegates, so the same feature switch and in-flight check apply.
     */
    public void refresh() {
        loadOfflinePackage();
    }

    /**
     * Returns null only for null input; a reply without a "result" array gives an empty list.
     */
    public List<PluginEntity> parsePluginList(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONArray array = json.optJSONArray("result");
        List<PluginEntity> pluginEntities = new ArrayList<>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                PluginEntity entity = parsePluginEntity(array.optJSONObject(i));
                if (entity != null) {
                    pluginEntities.add(entity);
                }
            }
        }

        return pluginEntities;
    }

    /**
     * 从JSON对象转化为PluginEntity
     */
    private PluginEntity parsePluginEntity(JSONObject obj) {
        // Appkey and pluginId are both built as "business_group", for example "shop" and "home"
        // give "shop_home". This is the same key parsePackageData uses to find the matching
        // package.
        PluginEntity entity = new PluginLazada();
        entity.setAppkey(obj.optString("business") + "_" + obj.optString("group"));
        entity.setPluginId(entity.getAppkey());

        String sortindex = obj.optString("sortIndex");
        String devType = obj.optString("devType");
        // Both conversions share one try block, so a non-numeric sortIndex such as "x" also skips
        // devType and leaves both fields null.
        try {
            if (!TextUtils.isEmpty(sortindex)) {
                entity.setSortindex(Long.valueOf(sortindex));
            }
            if (!TextUtils.isEmpty(devType)) {
                entity.setDevtype(Long.valueOf(devType));
            }
        } catch (NumberFormatException e) {
        }

        JSONArray tagsArray = obj.optJSONArray("tags");
        if (tagsArray != null) {
            StringBuilder sb = new StringBuilder();
            // The separator is added only while i has not reached the array length, so
            // ["a","b","c"] becomes "a;b;c" and an empty array becomes "".
            for (int i = 0, j = tagsArray.length(); i < j; ) {
                String tag = tagsArray.optString(i);
                sb.append(tag);
                i += 1;
                if (i != j) {
                    sb.append(";");
                }
            }
            entity.setTags(sb.toString());
        }

        return entity;
    }

    /**
     * An app is built only for ids present in pluginEntities; a package entry whose id has no
     * plugin entry is never looked up.
     */
    public void parsePackageData(String spaceId, JSONObject json, List<PluginEntity> pluginEntities) {
        if (json == null) {
            return;
        }

        List<QAPApp> qapApps = new ArrayList<>();
        HashMap<String, PluginPackageEntity> packageCollection = new HashMap<>();

        JSONArray array = json.optJSONArray("result");

        if (array != null) {
            DebugLogger.logDebug("OfflinePackageManager", "step2：离线包大小---" + array.length());
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                PluginPackageEntity packageEntity = new PluginPackageEntity();
                // Type and total size are converted by PackageTypeUtil, whereas incrTotalSize is
                // read directly as a long, which is 0 when the field is absent.
                packageEntity.setType(PackageTypeUtil.parseType(obj.optString("type")));
                packageEntity.setPluginId(obj.optString("business") + "_" + obj.optString("group"));
                packageEntity.setExtInfo(obj.optString("extInfo"));
                // 全量包相关信息
                packageEntity.setFullPackageDownloadMd5(obj.optString("md5"));
                packageEntity.setFullPackageDownloadSize(PackageTypeUtil.parseSize(obj.optString("totalSize")));
                packageEntity.setFullPackageDownloadUrl(obj.optString("url"));
                // The "version" field fills both version and minVersion. buildQapApp later uses it
                // as the version code and uses "cversion" as the version name.
                packageEntity.setVersion(obj.optString("version"));
                packageEntity.setCversion(obj.optString("cversion"));
                packageEntity.setMinVersion(obj.optString("version"));
                packageEntity.setIncrBaseCversion(obj.optString("incrBaseCversion"));
                packageEntity.setIncrBaseVersion(obj.optString("incrBaseVersion"));
                // 增量包相关信息
                packageEntity.setIncrPackageDownloadUrl(obj.optString("incrUrl"));
                packageEntity.setIncrPackageDownloadMd5(obj.optString("incrMd5"));
                packageEntity.setIncrPackageDownloadSize(obj.optLong("incrTotalSize"));
                //jumplink
                JSONArray jumpLinkObj = obj.optJSONArray("jumpLink");
                if (jumpLinkObj != null) {
                    int jumpLinkSize = jumpLinkObj.length();
                    StringBuilder sb = new StringBuilder();
                    // A comma follows every element, so ["a","b"] becomes "a,b,". If an element
                    // throws, the loop stops and keeps whatever was built so far.
                    for (int j = 0; j < jumpLinkSize; j++) {
                        try {
                            sb.append(jumpLinkObj.get(j));
                            sb.append(",");
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    packageEntity.setJumpLink(sb.toString());
                }
                // When two entries share an id, the later one replaces the earlier in the map.
                packageCollection.put(packageEntity.getPluginId(), packageEntity);
            }
        }

        // 配置信息
        JSONObject confObject = json.optJSONObject("globalConfigs");
        // When globalConfigs is absent, null is passed to the intercept manager in place of a page
        // array.
        if (confObject != null) {
            JSONArray interceptPageArray = confObject.optJSONArray("interceptPage");
            InterceptPageManager.getInstance().setInterceptPages(interceptPageArray);
        } else {
            InterceptPageManager.getInstance().setInterceptPages((JSONArray) null);
        }
        // The timeout is set to 10000 on every parse, whatever the reply contains.
        TimeoutConfig.setTimeout(10 * 1000);

        // 组合插件信息和离线包信息
        for (PluginEntity pluginEntity : pluginEntities) {
            // A plugin with no matching package gets null here, which sends buildQapApp into its
            // else branch.
            PluginPackageEntity packageEntity = packageCollection.get(pluginEntity.getAppkey());
            QAPApp qapApp = buildQapApp(spaceId, packageEntity, pluginEntity);
            if (qapApp != null) {
                qapApps.add(qapApp);
            }
        }
        DebugLogger.log(LOG_LEVEL_INFO, LZDLogBase.Module.HOME, "OfflinePackageManager", "Parse Plugin Data");
        downloadPlugins(qapApps);
    }

    private QAPApp buildQapApp(String spaceId, PluginPackageEntity packageEntity, PluginEntity pluginEntity) {
        QAPApp qapApp = new QAPApp();
        qapApp.setSpaceId(spaceId);
        qapApp.setId(pluginEntity.getAppkey());
        qapApp.setAppKey(pluginEntity.getAppkey());
        qapApp.setUrl(pluginEntity.getCallbackurl());
        qapApp.setName(pluginEntity.getName());
        // When a stored entry exists for the same space and key, its base and incremental base MD5
        // values are carried over to the new app.
        QAPAppEntity oldApp = QAPRepository.getInstance().queryPluginByAppKey(qapApp.getSpaceId(), qapApp.getAppKey());
        if (oldApp != null) {
            qapApp.setIncrBasePackageMD5(oldApp.getIncrBasePackageMD5());
            qapApp.setBasePackageMD5(oldApp.getBasePackageMD5());
        }
        try {
            if (packageEntity != null) {
                qapApp.setPackageMD5(packageEntity.getFullPackageDownloadMd5());
                qapApp.setPackageUrl(packageEntity.getFullPackageDownloadUrl());
                qapApp.setVersionName(packageEntity.getCversion());
                qapApp.setVersionCode(packageEntity.getVersion());
                qapApp.setIncrPackageUrl(packageEntity.getIncrPackageDownloadUrl());
                qapApp.setIncrPackageMD5(packageEntity.getIncrPackageDownloadMd5());
                qapApp.setJumpLink(QAPAppEntity.string2List(packageEntity.getJumpLink()));
                // An empty or invalid extInfo makes this constructor throw JSONException. The
                // outer catch handles it, so the method returns null and the app is not
                // downloaded.
                JSONObject extObj = new JSONObject(packageEntity.getExtInfo());
                if (extObj.has("qap-json")) {
                    String qapJson = extObj.getString("qap-json");
                    qapApp.setQAPJson(qapJson);
                    try {
                        JSONObject qapJsonObject = new JSONObject(qapJson);
                        JSONArray pagesArray = qapJsonObject.getJSONArray("pages");
                        if (pagesArray.length() > 0) {
                            boolean isQAP = false;
                            for (int i = 0; i < pagesArray.length(); i++) {
                                String url = pagesArray.getJSONObject(i).getString("url");
                                if (url != null && url.startsWith("qap:")) {
                                    qapApp.setAppType("QAP");
                                    isQAP = true;
                                    break;
                                }
                            }
                            if (!isQAP) {
                                qapApp.setAppType("H5");
                            }
                        } else {
                            qapApp.setAppType("H5");
                        }
                    } catch (Exception e) {
                        qapApp.setAppType("H5");
                        ErrorLog.log(TAG, "onResponseSuccess: ", e);
                    }
                } else {
                    qapApp.setAppType("H5");
                }
                try {
                    // A RegisterAppException from this call is only printed, so the app is still
                    // returned and downloaded.
                    QAP.a_5().a(qapApp);
                } catch (RegisterAppException e) {
                    e.printStackTrace();
                }
                DebugLogger.logDebug(TAG, "onResponseSuccess: registerApp" + qapApp.getId());
                return qapApp;
            } else {
                //mock
                qapApp.setAppType("H5");
                // This branch fills fixed values and makes the same QAP.a_5().a call, then falls
                // through to return null, so the app never reaches the download list.
                qapApp.setQAPJson("{\n" +
                        "    \"appKey\":\"APP_KEY_PLACEHOLDER\",\n" +
                        "    \"version\":\"1.0\",\n" +
                        "    \"pages\":[{ \"default\":true, \"url\":\"qap://index.js\" } ],\n" +
                        "    \"iconfonts\":[\n" +
                        "        {\n" +
                        "            \"url\":\"http://at.alicdn.com/t/font_1474198576_7440977.ttf\"\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}");
                qapApp.setVersionName("1.0");
                qapApp.setVersionCode("1.0");
                try {
                    QAP.a_5().a(qapApp);
                } catch (RegisterAppException e) {
                    e.printStackTrace();
                }
                DebugLogger.logDebug(TAG, "onResponseSuccess: registerApp" + qapApp.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.logWarn(TAG, "onResponseSuccess: registerApp" + e.getMessage());
        }
        return null;
    }

    /**
     * 下载插件包
     *
     * @param apps 插件列表
     */
    private void downloadPlugins(List<QAPApp> apps) {
        DebugLogger.logDebug(LZDLogBase.Module.HOME, TAG, "Download Plugin");
        DebugLogger.log(LOG_LEVEL_WARN, TAG);
        // A null or empty list skips the downloads and leaves the task stage unchanged.
        if (apps != null && apps.size() > 0) {
            // The count equals the number of apps. Each app counts down on a download failure, an
            // unzip success or an unzip failure.
            final CountDownLatch latch = new CountDownLatch(apps.size());
            ThreadUtil.runAsync(new Runnable() {
                @Override
                public void run() {
                    // downloadPackage only starts each download, so its callbacks may arrive on
                    // other threads after the loop has ended.
                    for (final QAPApp app : apps) {
                        QAPPackageDownloader.getInstance().downloadPackage("", app, new UpdateCallback() {
                            @Override
                            public void onDownloadSuccess(File file) {
                            }

                            @Override
                            public void onDownloadFail(String s, String s1) {
                                DebugLogger.log(LOG_LEVEL_WARN, LZDLogBase.Module.HOME, TAG, "Download Plugin Fail");
                                DebugLogger.logWarn(LZDLogBase.Module.HOME, TAG, "Download Plugin Fail retCode:" + s + " retMsg:" + s1);
                                latch.countDown();
                            }

                            @Override
                            public void onUnzipSuccess(File file) {
                                latch.countDown();
                            }

                            @Override
                            public void onUnzipFail(String s, String s1) {
                                DebugLogger.log(LOG_LEVEL_WARN, LZDLogBase.Module.HOME, TAG, "UnZip Plugin Fail");
                                DebugLogger.logWarn(LZDLogBase.Module.HOME, TAG, "UnZip Plugin Fail retCode:" + s + " retMsg:" + s1);
                                latch.countDown();
                            }

                            @Override
                            public void onDownloadStart() {
                            }
                        });
                    }
                    try {
                        // Waits at most 60 seconds and ignores the boolean result, so stage 1 is
                        // set either when every app has counted down or when the timeout expires.
                        latch.await(60L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DebugLogger.log(LOG_LEVEL_WARN, LZDLogBase.Module.HOME, TAG, "Download Plugin Success");
                    TaskTracker.getInstance().setStage(1);
                }
            }, "download");
        }
    }
}
