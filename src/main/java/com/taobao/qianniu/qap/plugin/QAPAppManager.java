/*
 * Keeps the local database of QAP and H5 apps in step with app lists and packages. The register
 * and refresh methods write app rows through QAPRepository. For QAP apps they then parse the app's
 * JSON and store its pages, and register its capabilities only after the pages save succeeds. New
 * and same-version apps are reported to the optional IQAPAppUpdateAdapter. One shared instance
 * from getInstance holds the cached defaultQAPApp: getDefaultQAPApp loads it, and registration
 * replaces it. Several writing methods synchronize on that instance.
 */
package com.taobao.qianniu.qap.plugin;

import android.text.TextUtils;
import android.util.Log;

import qap.common.runtime.core.QAPGlobalContext;
import common.qap.runtime.base.util.FileUtils;
import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.adapter.IQAPAppUpdateAdapter;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.exceptions.QAPJsonException;
import com.taobao.qianniu.qap.exceptions.RegisterAppException;
import com.taobao.qianniu.qap.plugin.packages.Capability;
import com.taobao.qianniu.qap.plugin.packages.CapabilityRouter;
import com.taobao.qianniu.qap.plugin.packages.QAPAppPage;
import com.taobao.qianniu.qap.plugin.packages.QAPJson;
import com.taobao.qianniu.qap.plugin.packages.QAPJsonParser;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link QAPApp} 管理类
 */
public class QAPAppManager {

    public static final String TAG = "QAPAppManager";

    /**
     * App key of the default app: getDefaultQAPApp looks it up, and both registerApp overloads
     * cache any app registered with it.
     */
    public static final String LSA_DEFAULT_PLUGIN_APPKEY = "1_1";

    /**
     * Filled lazily by getDefaultQAPApp or by registration, and not scoped by space.
     */
    public QAPApp defaultQAPApp;


    /**
     * Created eagerly when the class loads, and every caller of getInstance shares it.
     */
    public static QAPAppManager sInstance = new QAPAppManager();

    public static QAPAppManager getInstance() {
        return sInstance;
    }

    /**
     * The space only matters until a lookup returns non-null. After that the cached app is
     * returned for any space, while a null result is looked up again on the next call.
     */
    public QAPApp getDefaultQAPApp(String space) {
        if (defaultQAPApp == null) {
            defaultQAPApp = queryPluginByAppKey(space, LSA_DEFAULT_PLUGIN_APPKEY);
        }
        return defaultQAPApp;
    }

    /**
     * Any Throwable from the repository or mapper turns into null, so callers cannot tell a
     * missing app from a failed query.
     */
    public QAPApp queryApp(String space, String pluginId) {
        try {
            QAPAppEntity entity = QAPRepository.getInstance().queryPlugin(space, pluginId);
            return new QAPApp.Mapper().fromEntity(entity);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Unlike queryApp, this does not catch errors from the repository or the mapper.
     */
    public QAPApp queryPluginByAppKey(String space, String appKey) {
        QAPAppEntity entity = QAPRepository.getInstance().queryPluginByAppKey(space, appKey);
        return new QAPApp.Mapper().fromEntity(entity);
    }

    /**
     * Saves one remote app against its stored row: it inserts if there is none and updates
     * otherwise. The H5/OLD branch never calls updateApp, so those apps are not reported to the
     * adapter here.
     */
    public synchronized void refreshApp(String space, QAPApp app, boolean isH5Enabled) throws RegisterAppException {
        if (app == null) {
            return;
        }
        QAPAppEntity entity = QAPRepository.getInstance().queryPlugin(space, app.getId());
        QAPApp.Mapper plugMapper = new QAPApp.Mapper();
        if (entity != null) {
            // A remote H5 or OLD app overwrites the row only when H5 is enabled or the stored row
            // is already H5 or OLD. Otherwise the stored row stays untouched.
            if (TextUtils.equals(app.getAppType(), "H5")
                    || TextUtils.equals(app.getAppType(), "OLD")) {
                if (isH5Enabled
                        || TextUtils.equals(entity.getAppType(), "H5")
                        || TextUtils.equals(entity.getAppType(), "OLD")) {
                    List<QAPAppEntity> plugins = new ArrayList<>();
                    plugins.add(plugMapper.toEntity(app));
                    QAPRepository.getInstance().updatePlugins(space, plugins);
                }
            } else {
                // QAPApp 的基线包 md5 由本地数据库决定
                app.setBasePackageMD5(entity.getBasePackageMD5());

                List<QAPAppEntity> plugins = new ArrayList<>();
                plugins.add(plugMapper.toEntity(app));
                QAPRepository.getInstance().updatePlugins(space, plugins);
                //更新qap Json
                if (!TextUtils.equals(app.getQAPJson(), entity.getQAPJson())) {
                    refreshQAPJSON(app.getSpaceId(), app.getId(), app.getQAPJson());
                }
                // A differing version is reported as new, an equal one as same-version.
                updateApp(app, entity);

            }
        } else {
            // An app with no stored row is always inserted and reported to the adapter as new.
            List<QAPAppEntity> plugins = new ArrayList<>();
            plugins.add(plugMapper.toEntity(app));
            QAPRepository.getInstance().insertPlugins(space, plugins);
            updateApp(app, null);
        }
    }


    /**
     * <p>获取, 并更新 QAPApp.此方法会更新数据库中未被删除的 QAPApp.
     *
     * @throws RegisterAppException
     */
    public synchronized List<QAPApp> refreshApps(String space, List<QAPApp> allAppResult, boolean isH5Enabled) throws RegisterAppException {
        // An empty or null remote list returns at once without touching the database, so it never
        // deletes stored apps.
        if (allAppResult == null || allAppResult.isEmpty()) {
            return allAppResult;
        }
        // 获取数据库中存储的 QAPApp 信息
        List<QAPAppEntity> qapApps = QAPRepository.getInstance().queryPlugins(space, null);

        // Keyed by id; if two remote apps share an id, the later one wins.
        Map<String, QAPApp> appHashMap = new HashMap<>();
        for (QAPApp app : allAppResult) {
            appHashMap.put(app.getId(), app);
        }

        // Mapper
        QAPApp.Mapper plugMapper = new QAPApp.Mapper();
        // The lists are filled during the merge and applied afterwards: insert and update become
        // database writes, needRefreshJson triggers re-parsing, and changedApps and sameVersionApp
        // go to the adapter.
        List<QAPApp> allAppList = new ArrayList<>();
        List<QAPAppEntity> insert = new ArrayList<>();
        List<QAPAppEntity> update = new ArrayList<>();
        List<QAPApp> needRefreshJson = new ArrayList<>();
        List<QAPApp> changedApps = new ArrayList<>();
        List<QAPApp> sameVersionApp = new ArrayList<>();

        // With an empty database, every remote app is inserted and counted as changed.
        if (qapApps == null || qapApps.isEmpty()) {
            allAppList.addAll(allAppResult);
            for (QAPApp app : allAppResult) {
                insert.add(plugMapper.toEntity(app));
            }

            changedApps.addAll(allAppResult);
        } else {
            // 删除未包含在返回结果中的 QAPApp
            Set<String> deleteQapSet = new HashSet<String>();
            for (QAPAppEntity pluginEntity : qapApps) {
                String appId = pluginEntity.getPluginId();
                if (!appHashMap.containsKey(appId)) {
                    // Stored apps missing from the remote list are deleted only when isH5Enabled;
                    // otherwise they are kept and also left out of the returned list.
                    if (isH5Enabled) {
                        deleteQapSet.add(appId);
                    }
                } else {
                    // Removing matched ids leaves only the remote apps that have no stored row,
                    // which are handled later as new.
                    QAPApp app = appHashMap.remove(appId);
                    // H5 and OLD apps go into neither changedApps nor sameVersionApp, so the batch
                    // adapter call never sees them.
                    if (TextUtils.equals(app.getAppType(), "H5")
                            || TextUtils.equals(app.getAppType(), "OLD")) {
                        if (isH5Enabled
                                || TextUtils.equals(pluginEntity.getAppType(), "H5")
                                || TextUtils.equals(pluginEntity.getAppType(), "OLD")) {
                            update.add(plugMapper.toEntity(app));
                            allAppList.add(app);
                        } else {
                            // The stored copy is kept and returned in place of the remote one.
                            QAPApp localApp = plugMapper.fromEntity(pluginEntity);
                            allAppList.add(localApp);
                        }
                    } else {
                        allAppList.add(app);
                        // QAPApp 的基线包 md5 由本地数据库决定
                        app.setBasePackageMD5(pluginEntity.getBasePackageMD5());
                        update.add(plugMapper.toEntity(app));
                        // QAPJson 存储变化,重新解析
                        if (!TextUtils.equals(app.getQAPJson(), pluginEntity.getQAPJson())) {
                            needRefreshJson.add(app);
                        }
                        // QAPApp 版本变化
                        if (!TextUtils.equals(app.getVersionName(), pluginEntity.getVersionName())) {
                            changedApps.add(app);
                        } else {
                            sameVersionApp.add(app);
                        }
                    }
                }
            }
            // Deletions run before inserts and updates, so a later write failure does not undo
            // them.
            for (String plugId : deleteQapSet) {
                // 删除 QAPApp
                QAPRepository.getInstance().deletePlugin(space, plugId);
            }

            // 线上新增的 QAPApp
            Collection<QAPApp> remains = appHashMap.values();
            // For example, if the database holds A(v1) and B, the remote list has A(v2) and C, and
            // H5 is enabled, then B is deleted, A is updated, and C is inserted. Both A and C go
            // into changedApps, and the result is [A, C].
            for (QAPApp app : remains) {
                insert.add(plugMapper.toEntity(app));
                allAppList.add(app);
                changedApps.add(app);
            }
        }

        // The adapter is told about changes before the database writes, so it is notified even if
        // an insert or update then throws.
        updateApps(space, changedApps, sameVersionApp);

        // 更新数据库
        if (!insert.isEmpty()) {
            // Zero or fewer rows written ends the method with TYPE_REGISTER_PLUGIN_FAILED, before
            // the JSON is re-parsed.
            if (QAPRepository.getInstance().insertPlugins(space, insert) <= 0) {
                throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
            }
        }
        if (!update.isEmpty()) {
            if (QAPRepository.getInstance().updatePlugins(space, update) <= 0) {
                throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
            }
        }

        // 更新qap Json
        for (QAPApp app : needRefreshJson) {
            // Only type "QAP" is re-parsed; other non-H5 types whose JSON changed are skipped.
            if (TextUtils.equals(app.getAppType(), "QAP")) {
                refreshQAPJSON(app.getSpaceId(), app.getId(), app.getQAPJson());
            }
        }

        // Stored apps come first in database order, followed by the newly added remote ones.
        return allAppList;
    }

    /**
     * Re-parses stored app JSON and saves its pages and capabilities. Every failure is swallowed:
     * empty JSON, a parse error, no pages, or a failed save all just leave the old data and throw
     * nothing.
     */
    public void refreshQAPJSON(String space, String appId, String qapJson) {
        Log.d("qap-app", "start parse json");
        QAPJsonParser parser = new QAPJsonParser(QAP.getContext(), space, appId);
        QAPJson parsedObject = null;
        // An empty JSON string skips parsing, and a parse exception is printed, leaving
        // parsedObject null.
        if (!TextUtils.isEmpty(qapJson)) {
            try {
                parsedObject = parser.parse(qapJson);
            } catch (QAPJsonException e) {
                e.printStackTrace();
            }
        }
        if (parsedObject != null) {
            Log.d("qap-app", "end update database");
            boolean hasPage = false;

            final List<QAPAppPage> pages = parsedObject.getQAPAppPages();
            if (pages != null && !pages.isEmpty()) {
                // Capabilities are registered only after the pages save succeeds, and success is
                // logged only when both steps worked.
                boolean flag = refreshPages(space, appId, pages);
                if (flag) {
                    boolean flag2 = refreshCapabilities(space, appId, parsedObject.getCapabilities());
                    if (flag2) {
                        hasPage = true;
                    }
                }
            }
            if (pages != null && hasPage) {
                Log.d("qap-app", "refresh pages");
                ErrorLog.log(appId, "保存QAP插件成功 when register qapApp: ");
            }
        }
    }

    /**
     * 注册 QAPApp
     *
     * @param qap
     * @param qapJson
     * @param localUnzipPackage
     * @throws RegisterAppException
     */
    public void registerApp(String spaceId, String localUnzipPackage, QAPApp qap, QAPJson qapJson) throws RegisterAppException {
        // Registers an app from an already parsed QAPJson. An empty app key or version is filled
        // from that JSON before saving.
        if (TextUtils.isEmpty(qap.getAppKey())) {
            qap.setAppKey(qapJson.getAppKey());
        }
        if (TextUtils.isEmpty(qap.getVersionName())) {
            qap.setVersionName(qapJson.getVersion());
        }
        // QAP apps need at least one page; otherwise TYPE_NO_PAGES is thrown after the app row has
        // already been saved.
        if (qap.isQAPApp()) {
            updateOrCreatePlugin(qap);
            List<QAPAppPage> pagesList = qapJson.getQAPAppPages();
            if (pagesList == null || pagesList.isEmpty()) {
                throw new RegisterAppException(RegisterAppException.TYPE_NO_PAGES);
            }
            if (refreshPages(spaceId, localUnzipPackage, pagesList)) {
                boolean flag2 = refreshCapabilities(spaceId, localUnzipPackage, qapJson.getCapabilities());
                if (flag2) {
                    ErrorLog.log(localUnzipPackage, "保存QAP插件成功 when register qapApp: " + qapJson.getAppKey() + " ," + qapJson.getVersion());
                } else {
                    ErrorLog.logError(localUnzipPackage, "保存QAP插件失败 when register qapApp!");
                    throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                }
            } else {
                ErrorLog.logError(localUnzipPackage, "保存QAP插件失败 when register qapApp!");
                throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
            }
        } else if (qap.isH5App()) {
            updateOrCreatePlugin(qap);
        } else {
            ErrorLog.logError(localUnzipPackage, "保存QAP插件失败 when register qapApp!");
            throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
        }

        // Caches the default app so later getDefaultQAPApp calls return it without a query.
        if (LSA_DEFAULT_PLUGIN_APPKEY.equals(qap.getAppKey())) {
            defaultQAPApp = qap;
        }
    }

    /**
     * 批量注册 QAPApp
     *
     * @param appInfoList
     * @throws RegisterAppException
     */
    public void registerApps(List<QAPApp> appInfoList) throws RegisterAppException {
        // Failures are logged per app and not rethrown, so one bad app does not stop the rest of
        // the list.
        for (QAPApp app : appInfoList) {
            try {
                registerApp(app);
            } catch (Exception e) {
                ErrorLog.log(TAG, "" + e.getMessage(), e);
            }
        }
    }

    /**
     * Deletes a QAP app's row and then its local package directory, but removes the directory only
     * when the repository reports a deleted row. H5 apps only lose their row.
     */
    public synchronized void unregisterApp(String space, String appId) {
        QAPApp qapApp = queryApp(space, appId);
        if (qapApp != null && qapApp.isQAPApp()) {
            // 从数据库删除 QAPApp
            if (QAPRepository.getInstance().deletePlugin(space, appId) > 0) {
                // 本地资源
                File localPackages = QAPPackageManager.getInstance().getAppDirectory(space, appId);
                ErrorLog.log(appId, "移除qap离线包 dir:" + localPackages);
                if (localPackages != null && localPackages.exists()) {
                    FileUtils.delete(localPackages);
                }
            }
        } else if (qapApp != null && qapApp.isH5App()) {
            if (QAPRepository.getInstance().deletePlugin(space, appId) > 0) {
                ErrorLog.log(appId, "移除qap success");
            } else {
                ErrorLog.log(appId, "移除qap failed with type = " + qapApp.getAppType());
            }
        } else {
            // Reached for unknown types and when queryApp returned null, in which case the log
            // shows "null".
            ErrorLog.log(appId, "移除qap failed with app = " + qapApp);
        }
    }

    /**
     * <p>保存 QAP 插件到本地数据库，但不进行 qap 插件安装.</p>
     *
     * @param app
     * @return 是否成功保存
     */
    public boolean updateOrCreatePlugin(QAPApp app) {
        // Inserts when the app has no stored row and updates otherwise. It returns true when the
        // repository reports more than zero rows written.
        QAPRepository repository = QAPRepository.getInstance();
        QAPAppEntity oldEntity = repository.queryPlugin(app.getSpaceId(), app.getId());
        QAPApp.Mapper mapper = new QAPApp.Mapper();
        List<QAPAppEntity> entities = new ArrayList<>(1);
        // The adapter is notified before the write, so the notification happens even if the write
        // fails.
        updateApp(app, oldEntity);
        if (oldEntity == null) {
            entities.add(mapper.toEntity(app));
            return repository.insertPlugins(app.getSpaceId(), entities) > 0;
        } else {
            QAPAppEntity newEntity = mapper.toEntity(app);
            // The new entity takes the stored row's _id, so the update is tied to the existing
            // record.
            newEntity.set_id(oldEntity.get_id());
            entities.add(newEntity);
            return repository.updatePlugins(app.getSpaceId(), entities) > 0;
        }
    }

    /**
     * 删除 QAPApp
     *
     * @param pluginIds
     */
    public synchronized void unregisterApp(String space, Set<String> pluginIds) {
        // Calls the single-id overload once per id; the monitor is reentrant, so the nested
        // synchronized call does not block.
        for (String id : pluginIds) {
            unregisterApp(space, id);
        }
    }

    /**
     * 注册 QAP 应用
     *
     * @param appInfo
     */
    public synchronized void registerApp(final QAPApp appInfo) throws RegisterAppException {
        // Registers one app from its own JSON string. Any error other than RegisterAppException
        // comes out wrapped as TYPE_UNKNOWN.
        Log.d("qap-app", "registerApp:" + appInfo.getAppKey());
        // A missing id is rejected with TYPE_ILLEGAL_ARGS before anything is written.
        if (TextUtils.isEmpty(appInfo.getId())) {
            throw new RegisterAppException(RegisterAppException.TYPE_ILLEGAL_ARGS, "QAPApp missing properties: 'id'");
        }
        try {
            String space = appInfo.getSpaceId();
            String appId = appInfo.getId();
            // The default space is used for JSON parsing and the page and capability writes only;
            // updateOrCreatePlugin still reads the app's own space id.
            if (TextUtils.isEmpty(space)) {
                space = QAPSpace.DEFAULT.getSpaceId();
            }
            if (appInfo.isQAPApp()) {
                String qapJson = appInfo.getQAPJson();
                Log.d("qap-app", "start parse json");

                QAPJsonParser parser = new QAPJsonParser(QAP.getContext(), space, appId);
                QAPJson parsedObject = null;
                if (!TextUtils.isEmpty(qapJson)) {
                    // A QAPJsonException thrown here is caught below and turned into TYPE_UNKNOWN,
                    // carrying the message and cause.
                    parsedObject = parser.parse(qapJson);

                    if (TextUtils.isEmpty(appInfo.getAppKey())) {
                        appInfo.setAppKey(parsedObject.getAppKey());
                    }
                    if (TextUtils.isEmpty(appInfo.getVersionName())) {
                        appInfo.setVersionName(parsedObject.getVersion());
                    }
                }
                Log.d("qap-app", "start update database");

                // The save runs first because of short-circuit evaluation. Both a failed save and
                // a missing parsed JSON end in TYPE_REGISTER_PLUGIN_FAILED.
                if (updateOrCreatePlugin(appInfo) && parsedObject != null) {
                    Log.d("qap-app", "end update database");
                    final List<QAPAppPage> pages = parsedObject.getQAPAppPages();
                    if (pages == null || pages.isEmpty()) {
                        throw new RegisterAppException(RegisterAppException.TYPE_NO_PAGES);
                    }
                    if (refreshPages(space, appId, pages)) {
                        boolean flag2 = refreshCapabilities(space, appId, parsedObject.getCapabilities());
                        if (flag2) {
                            Log.d("qap-app", "refresh pages");
                            ErrorLog.log(appInfo.getId(),
                                    "保存QAP插件成功 when register qapApp: " + appInfo.getName() + " ," + appInfo.getVersionName());
                        } else {
                            ErrorLog.logError(appInfo.getId(), "保存QAP插件失败 when register qapApp!");
                            throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                        }
                    } else {
                        ErrorLog.logError(appInfo.getId(), "保存QAP插件失败 when register qapApp!");
                        throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                    }
                } else {
                    ErrorLog.logError(appInfo.getId(), "保存QAP插件失败 when register qapApp!");
                    throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                }
            } else if (appInfo.isH5App()) {
                if (updateOrCreatePlugin(appInfo)) {
                    ErrorLog.log(appInfo.getId(), "保存QAP插件成功 when register qapApp: "
                            + appInfo.getName() + " ," + appInfo.getVersionName());
                } else {
                    ErrorLog.logError(appInfo.getId(), "保存QAP插件失败 when register qapApp with type = " + appInfo.getAppType());
                    throw new RegisterAppException(RegisterAppException.TYPE_REGISTER_PLUGIN_FAILED);
                }
            } else {
                ErrorLog.logError(TAG, "保存QAP插件失败! QAP 类型不支持！");
                throw new RegisterAppException(RegisterAppException.TYPE_UNKNOWN);
            }

            // cache default QAPApp
            if (LSA_DEFAULT_PLUGIN_APPKEY.equals(appInfo.getAppKey())) {
                defaultQAPApp = appInfo;
            }
        } catch (RegisterAppException e) {
            // Rethrown unchanged so the specific type code reaches the caller instead of being
            // wrapped.
            throw e;
        } catch (Exception e) {
            ErrorLog.log(TAG, "保存QAP插件失败!", e);
            throw new RegisterAppException(RegisterAppException.TYPE_UNKNOWN, e.getMessage(), e);
        }
    }

    /**
     * Uses a new CapabilityRouter on each call and returns its register result.
     */
    private boolean refreshCapabilities(String space, String appId, List<Capability> capabilities) {
        CapabilityRouter router = new CapabilityRouter();
        return router.register(space, appId, capabilities);
    }

    /**
     * Maps every page to an entity and passes the whole list to the repository in one call,
     * returning its success flag.
     */
    private boolean refreshPages(String space, String appId, List<QAPAppPage> pages) {
        QAPRepository repository = QAPRepository.getInstance();
        List<QAPPageEntity> infoListTmp = new ArrayList<>();
        QAPAppPage.Mapper mapper = new QAPAppPage.Mapper();
        for (QAPAppPage page : pages) {
            infoListTmp.add(mapper.toEntity(page));
        }
        return repository.refreshPluginPages(space, appId, infoListTmp);
    }

    /**
     * Does nothing when no adapter is set. For example, a stored "1.0" and an incoming "1.1" call
     * updateNewQAP, while equal versions call updateSameQAP.
     */
    private void updateApp(QAPApp app, QAPAppEntity oldEntity) {
        IQAPAppUpdateAdapter appUpdateAdapter = QAPGlobalContext.getInstance().getAppUpdateAdapter();
        if (appUpdateAdapter != null) {
            if (oldEntity == null) {
                appUpdateAdapter.updateNewQAP(app);
            } else {
                if (!TextUtils.equals(oldEntity.getVersionName(), app.getVersionName())) {
                    appUpdateAdapter.updateNewQAP(app);
                } else {
                    appUpdateAdapter.updateSameQAP(app);
                }
            }
        }
    }

    /**
     * Batch form of updateApp: changed and same-version apps are passed together in one adapter
     * call.
     */
    private void updateApps(String space, List<QAPApp> changedQapApps, List<QAPApp> sameVersionApp) {
        IQAPAppUpdateAdapter appUpdateAdapter = QAPGlobalContext.getInstance().getAppUpdateAdapter();
        if (appUpdateAdapter != null) {
            appUpdateAdapter.updateQAPs(space, changedQapApps, sameVersionApp);
        }
    }
}
