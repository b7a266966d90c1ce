/*
 * Gives the app one shared data entry point, sInstance, so callers never see whether plugin data
 * comes from the debug or the local store. Per-plugin writes are split by the debug-settings
 * predicate. Batch reads look up each id in the debug store and send the rest to the local store
 * in one call. Deletions go to both stores. Single lookups return a debug entry when there is one,
 * so it shadows a local copy with the same ids.
 */
package com.taobao.qianniu.qap.data.source;

import com.qap.sdk.core.debug.QAPDebugSettings;

import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPCapabilityEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;
import com.taobao.qianniu.qap.data.source.debug.QAPDebugDataSource;
import com.taobao.qianniu.qap.data.source.local.QAPLocalDataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combines a debug source and a local source. Reads ask the debug source first and fall back to
 * local; writes go to whichever source QAPDebugSettings.getInstance().a(spaceId, pluginId) selects.
 */
public class QAPRepository implements QAPDataSource {

    public QAPDataSource mLocalDataSource;
    public QAPDataSource mDebugDataSource;

    /**
     * Built eagerly in a static field, so the constructor, including the QAP.a_8() call and both
     * source constructors, runs when the class is initialized.
     */
    public static QAPRepository sInstance = new QAPRepository();

    public QAPRepository() {
        mLocalDataSource = new QAPLocalDataSource(QAP.a_8());
        mDebugDataSource = new QAPDebugDataSource();
    }

    public static QAPRepository getInstance() {
        return sInstance;
    }

    @Override
    public int insertPlugins(String spaceId, List<QAPAppEntity> pluginEntities) {
        // Entities are split by the debug predicate on each plugin id. A null list leaves both
        // lists empty, yet both sources are still called with their possibly empty list.
        List<QAPAppEntity> debugList = new ArrayList<>();
        List<QAPAppEntity> localList = new ArrayList<>();
        if (pluginEntities != null) {
            for (QAPAppEntity entity : pluginEntities) {
                if (QAPDebugSettings.getInstance().a(spaceId, entity.getPluginId())) {
                    debugList.add(entity);
                } else {
                    localList.add(entity);
                }
            }
        }
        int debugResult = mDebugDataSource.insertPlugins(spaceId, debugList);
        int localResult = mLocalDataSource.insertPlugins(spaceId, localList);
        // The local count is added only when positive: debug 2 and local 3 give 5, while debug 2
        // and local 0 or -1 give 2.
        return localResult > 0 ? debugResult + localResult : debugResult;
    }

    @Override
    public int updatePlugins(String spaceId, List<QAPAppEntity> pluginEntities) {
        List<QAPAppEntity> debugList = new ArrayList<>();
        List<QAPAppEntity> localList = new ArrayList<>();
        if (pluginEntities != null) {
            for (QAPAppEntity entity : pluginEntities) {
                if (QAPDebugSettings.getInstance().a(spaceId, entity.getPluginId())) {
                    debugList.add(entity);
                } else {
                    localList.add(entity);
                }
            }
        }
        // Uses the same split and the same combining rule as insertPlugins.
        int debugResult = mDebugDataSource.updatePlugins(spaceId, debugList);
        int localResult = mLocalDataSource.updatePlugins(spaceId, localList);
        return localResult > 0 ? debugResult + localResult : debugResult;
    }

    @Override
    public int deletePlugin(String spaceId, String pluginId) {
        // Both sources are always asked to delete, whatever the debug setting. A debug count above
        // zero is returned; otherwise the local count is, so debug 0 and local 1 give 1.
        int debugResult = mDebugDataSource.deletePlugin(spaceId, pluginId);
        int localResult = mLocalDataSource.deletePlugin(spaceId, pluginId);
        return debugResult > 0 ? debugResult : localResult;
    }

    @Override
    public QAPAppEntity queryPlugin(String spaceId, String pluginId) {
        // The local store is queried only when the debug store returns null.
        QAPAppEntity debugEntity = mDebugDataSource.queryPlugin(spaceId, pluginId);
        if (debugEntity != null) {
            return debugEntity;
        }
        return mLocalDataSource.queryPlugin(spaceId, pluginId);
    }

    @Override
    public QAPAppEntity queryPluginByAppKey(String spaceId, String appKey) {
        QAPAppEntity debugEntity = mDebugDataSource.queryPluginByAppKey(spaceId, appKey);
        if (debugEntity != null) {
            return debugEntity;
        }
        return mLocalDataSource.queryPluginByAppKey(spaceId, appKey);
    }

    @Override
    public List<QAPAppEntity> queryPlugins(String spaceId, Set<String> pluginIdList) {
        // Ids found in the debug store are added at once, and the rest are gathered for one
        // batched local query. Debug hits come first, in the set's iteration order, followed by
        // the local list. An id found in neither store simply has no entry, so the result can be
        // shorter than the id set.
        Set<String> localIds = new HashSet<>();
        List<QAPAppEntity> result = new ArrayList<>();
        if (pluginIdList != null) {
            for (String pluginId : pluginIdList) {
                QAPAppEntity debugAppEntity = mDebugDataSource.queryPlugin(spaceId, pluginId);
                if (debugAppEntity != null) {
                    result.add(debugAppEntity);
                } else {
                    localIds.add(pluginId);
                }
            }
        }

        // Called even when localIds is empty, including when pluginIdList was null.
        List<QAPAppEntity> localList = mLocalDataSource.queryPlugins(spaceId, localIds);
        if (localList != null && localList.size() > 0) {
            result.addAll(localList);
        }
        return result;
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(String spaceId, String pluginId) {
        List<QAPCapabilityEntity> debugList = mDebugDataSource.queryPluginCapabilities(spaceId, pluginId);
        // Unlike the single-entity lookups, an empty debug list also falls back to local. So a
        // debug store with no capabilities for a plugin still exposes the local ones.
        if (debugList == null || debugList.isEmpty()) {
            return mLocalDataSource.queryPluginCapabilities(spaceId, pluginId);
        }
        return debugList;
    }

    @Override
    public QAPPageEntity queryDefaultAppPage(String spaceId, String pluginId) {
        QAPPageEntity debugEntity = mDebugDataSource.queryDefaultAppPage(spaceId, pluginId);
        if (debugEntity != null) {
            return debugEntity;
        }
        return mLocalDataSource.queryDefaultAppPage(spaceId, pluginId);
    }

    @Override
    public QAPPageEntity queryAppPage(String spaceId, String pluginId, String pageValue) {
        QAPPageEntity debugEntity = mDebugDataSource.queryAppPage(spaceId, pluginId, pageValue);
        if (debugEntity != null) {
            return debugEntity;
        }
        return mLocalDataSource.queryAppPage(spaceId, pluginId, pageValue);
    }

    @Override
    public QAPCapabilityEntity queryCapabilityPages(String spaceId, String namespace, String capabilityName) {
        // The three arguments are passed unchanged to each source.
        QAPCapabilityEntity debugEntity = mDebugDataSource.queryCapabilityPages(spaceId, namespace, capabilityName);
        if (debugEntity != null) {
            return debugEntity;
        }
        return mLocalDataSource.queryCapabilityPages(spaceId, namespace, capabilityName);
    }

    @Override
    public boolean refreshPluginPages(String spaceId, String pluginId, List<QAPPageEntity> pageList) {
        // Only one source is refreshed; the other keeps whatever pages it already held for this
        // plugin.
        if (QAPDebugSettings.getInstance().a(spaceId, pluginId)) {
            return mDebugDataSource.refreshPluginPages(spaceId, pluginId, pageList);
        }
        return mLocalDataSource.refreshPluginPages(spaceId, pluginId, pageList);
    }

    @Override
    public boolean refreshCapabilities(String spaceId, String oldAppKey, List<QAPCapabilityEntity> capabilityEntities) {
        // The second argument is used as the plugin id in the debug check.
        if (QAPDebugSettings.getInstance().a(spaceId, oldAppKey)) {
            return mDebugDataSource.refreshCapabilities(spaceId, oldAppKey, capabilityEntities);
        }
        return mLocalDataSource.refreshCapabilities(spaceId, oldAppKey, capabilityEntities);
    }

    @Override
    public boolean deleteSpace(String spaceId) {
        // && short-circuits: when the debug source returns false, the local deleteSpace is not
        // called and false is returned.
        return mDebugDataSource.deleteSpace(spaceId) && mLocalDataSource.deleteSpace(spaceId);
    }
}
