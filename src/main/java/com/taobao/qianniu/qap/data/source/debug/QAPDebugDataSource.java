/*
 * Keeps plugins, pages and capabilities for debugging in three in-memory hash maps and writes
 * nothing to disk. Plugins are stored under spaceId and then pluginId. Pages and capabilities are
 * stored under the composite key from getCacheKey, so a query finds a list only if the refresh
 * call used the same spaceId and pluginId pair. insertPlugins and updatePlugins run the same merge
 * logic.
 */
package com.taobao.qianniu.qap.data.source.debug;

import android.text.TextUtils;

import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPCapabilityEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;
import com.taobao.qianniu.qap.data.source.QAPDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Debug的本地缓存实现，仅用来做调试数据内存中的缓存数据
 */
public class QAPDebugDataSource implements QAPDataSource {

    /**
     * Outer key is spaceId and inner key is pluginId. Each space's inner map is created on the
     * first insert or update for that space.
     */
    public Map<String, Map<String, QAPAppEntity>> qapAppMap;
    /**
     * Keyed by getCacheKey(spaceId, pluginId). Each list is stored as given and replaced whole by
     * refreshPluginPages.
     */
    public Map<String, List<QAPPageEntity>> qapPageMap;
    /**
     * Keyed the same way as qapPageMap. Each list is replaced whole by refreshCapabilities.
     */
    public Map<String, List<QAPCapabilityEntity>> qapCapabilityEntity;

    public QAPDebugDataSource(){
        qapAppMap = new HashMap<>();
        qapPageMap = new HashMap<>();
        qapCapabilityEntity = new HashMap<>();
    }

    /**
     * For example, ("s1", "p9") becomes "s1_p9". Every page and capability read and write goes
     * through this key.
     */
    private String getCacheKey(String spaceId, String pluginId){
        return spaceId + "_" + pluginId;
    }

    @Override
    public int deletePlugin(String spaceId, String pluginId) {
        // Removes only the plugin entity. Its page and capability lists under spaceId_pluginId
        // stay cached, and the method returns 0 whether or not anything was removed.
        Map<String, QAPAppEntity> qapAppEntityMap = qapAppMap.get(spaceId);
        if(qapAppEntityMap != null){
            qapAppEntityMap.remove(pluginId);
        }
        return 0;
    }

    @Override
    public boolean deleteSpace(String spaceId) {
        // Page and capability maps are keyed by spaceId_pluginId, so they are cleared for each
        // plugin the space held.
        Map<String, QAPAppEntity> removedPlugins = qapAppMap.remove(spaceId);
        if(removedPlugins != null){
            for(String pluginId : removedPlugins.keySet()){
                qapPageMap.remove(getCacheKey(spaceId, pluginId));
                qapCapabilityEntity.remove(getCacheKey(spaceId, pluginId));
            }
        }
        qapPageMap.remove(spaceId);
        qapCapabilityEntity.remove(spaceId);
        return true;
    }

    @Override
    public int insertPlugins(String spaceId, List<QAPAppEntity> qapPluginList) {
        // A null list returns 0 and leaves the cache unchanged. Plugins already cached for the
        // space are kept. An entry with the same pluginId is overwritten, and the later entry in
        // the list wins.
        if(qapPluginList != null){
            Map<String, QAPAppEntity> qapPluginMap = qapAppMap.get(spaceId);
            if(qapPluginMap == null){
                qapPluginMap = new HashMap<>();
            }
            for(QAPAppEntity qapPlugin : qapPluginList){
                qapPluginMap.put(qapPlugin.getPluginId(), qapPlugin);
            }
            qapAppMap.put(spaceId, qapPluginMap);
            // Counts list entries, not stored plugins. Two entries with one pluginId return 2 but
            // leave one plugin stored.
            return qapPluginList.size();
        }
        return 0;
    }

    @Override
    public QAPPageEntity queryAppPage(String spaceId, String pluginId, String pageValue) {
        List<QAPPageEntity> qapPageEntityList = qapPageMap.get(getCacheKey(spaceId, pluginId));
        if(qapPageEntityList != null){
            for(QAPPageEntity qapPage: qapPageEntityList){
                if(TextUtils.equals(pageValue, qapPage.getPageValue())){
                    return qapPage;
                }
            }
        }
        return null;
    }

    @Override
    public QAPCapabilityEntity queryCapabilityPages(String spaceId, String pluginId, String capabilityName) {
        // Scans the capability lists of every space and ignores spaceId. HashMap order decides
        // which match comes first when several spaces hold the same pluginId and capability.
        for (Map.Entry<String, List<QAPCapabilityEntity>> entry : qapCapabilityEntity.entrySet()) {
            List<QAPCapabilityEntity> qapCapabilityEntityList = entry.getValue();
            for(QAPCapabilityEntity qapCapabilityEntity: qapCapabilityEntityList){
                if(TextUtils.equals(qapCapabilityEntity.getCapability(), capabilityName) &&
                        TextUtils.equals(qapCapabilityEntity.getPluginId(), pluginId)){
                    return qapCapabilityEntity;
                }
            }
        }
        return null;
    }

    @Override
    public QAPPageEntity queryDefaultAppPage(String spaceId, String pluginId) {
        List<QAPPageEntity> qapPageEntityList = qapPageMap.get(getCacheKey(spaceId, pluginId));
        if(qapPageEntityList != null){
            for(QAPPageEntity qapPage: qapPageEntityList){
                // Returns the first page in list order whose default flag is positive, or null if
                // none is.
                if(qapPage.getDefaultPage() > 0){
                    return qapPage;
                }
            }
        }
        return null;
    }

    @Override
    public QAPAppEntity queryPlugin(String spaceId, String pluginId) {
        Map<String, QAPAppEntity> qapAppEntityList = qapAppMap.get(spaceId);
        if(qapAppEntityList != null){
            return qapAppEntityList.get(pluginId);
        }
        return null;
    }

    @Override
    public QAPAppEntity queryPluginByAppKey(String spaceId, String appKey) {
        Map<String, QAPAppEntity> qapAppEntityList = qapAppMap.get(spaceId);
        if(qapAppEntityList != null){
            // Linear scan in HashMap value order. If appKeys are duplicated, which matching plugin
            // is returned is unspecified.
            for(QAPAppEntity qapAppEntity: qapAppEntityList.values()){
                if(TextUtils.equals(appKey, qapAppEntity.getAppKey())){
                    return qapAppEntity;
                }
            }
        }
        return null;
    }

    @Override
    public List<QAPCapabilityEntity> queryPluginCapabilities(String spaceId, String pluginId) {
        // Returns the stored list itself, or null if capabilities were never refreshed for this
        // pair.
        return qapCapabilityEntity.get(getCacheKey(spaceId, pluginId));
    }

    @Override
    public List<QAPAppEntity> queryPlugins(String spaceId, Set<String> pluginIds) {
        // Always returns a non-null list. Ids with no cached plugin are skipped, and the order
        // follows the iteration order of pluginIds.
        List<QAPAppEntity> qapAppEntitieList = new ArrayList<>();
        Map<String, QAPAppEntity> qapAppEntityMap = qapAppMap.get(spaceId);
        if(qapAppEntityMap != null && pluginIds != null){
            for(String pluginId : pluginIds){
                QAPAppEntity qapAppEntity = qapAppEntityMap.get(pluginId);
                if(qapAppEntity != null){
                    qapAppEntitieList.add(qapAppEntity);
                }
            }
        }
        return qapAppEntitieList;
    }

    @Override
    public boolean refreshCapabilities(String spaceId, String pluginId, List<QAPCapabilityEntity> capabilityList) {
        // Stores the list exactly as passed, null included, and replaces any earlier list for the
        // pair.
        qapCapabilityEntity.put(getCacheKey(spaceId, pluginId), capabilityList);
        return true;
    }

    @Override
    public boolean refreshPluginPages(String spaceId, String pluginId, List<QAPPageEntity> pageList) {
        qapPageMap.put(getCacheKey(spaceId, pluginId), pageList);
        return true;
    }

    @Override
    public int updatePlugins(String spaceId, List<QAPAppEntity> qapPluginList) {
        // Same merge as insertPlugins: existing plugins of the space are kept and matching
        // pluginIds are overwritten.
        if(qapPluginList != null){
            Map<String, QAPAppEntity> qapPluginMap = qapAppMap.get(spaceId);
            if(qapPluginMap == null){
                qapPluginMap = new HashMap<>();
            }
            for(QAPAppEntity qapPlugin : qapPluginList){
                qapPluginMap.put(qapPlugin.getPluginId(), qapPlugin);
            }
            qapAppMap.put(spaceId, qapPluginMap);
            return qapPluginList.size();
        }
        return 0;
    }
}
