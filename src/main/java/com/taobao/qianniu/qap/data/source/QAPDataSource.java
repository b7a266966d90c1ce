/*
 * Declares the storage operations for plugins, their pages and their capabilities, each scoped by
 * a space id; QAPRepository implements it by routing calls between a debug and a local
 * implementation.
 */
package com.taobao.qianniu.qap.data.source;

import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPCapabilityEntity;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;

import java.util.List;
import java.util.Set;

public interface QAPDataSource {

    /**
     * QAPRepository adds a local result to the debug result only when the local result is above
     * zero.
     */
    int insertPlugins(String spaceId, List<QAPAppEntity> pluginEntities);

    int updatePlugins(String spaceId, List<QAPAppEntity> pluginEntities);

    int deletePlugin(String spaceId, String pluginId);

    QAPAppEntity queryPlugin(String spaceId, String pluginId);

    QAPAppEntity queryPluginByAppKey(String spaceId, String appKey);

    List<QAPAppEntity> queryPlugins(String spaceId, Set<String> pluginIdList);

    List<QAPCapabilityEntity> queryPluginCapabilities(String spaceId, String pluginId);

    /**
     * 默认page
     */
    QAPPageEntity queryDefaultAppPage(String spaceId, String pluginId);

    /**
     * 查询page
     */
    QAPPageEntity queryAppPage(String spaceId, String pluginId, String pageValue);

    QAPCapabilityEntity queryCapabilityPages(String namespace, String value, String action);

    /**
     * QAPRepository sends each refresh to just one source, chosen by the space and plugin id.
     */
    boolean refreshPluginPages(String spaceId, String pluginId, List<QAPPageEntity> pageList);

    boolean refreshCapabilities(String spaceId, String pluginId, List<QAPCapabilityEntity> qapCapabilities);

    /**
     * QAPRepository reports true only when both of its sources return true.
     */
    boolean deleteSpace(String spaceId);
}
