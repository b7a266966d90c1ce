/*
 * Reads and stores a plugin's capability pages through the QAPRepository singleton, converting
 * between repository entities and Capability objects with Capability.Mapper.
 */
package com.taobao.qianniu.qap.plugin.packages;

import com.taobao.qianniu.qap.data.entitiy.QAPCapabilityEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;

import java.util.ArrayList;
import java.util.List;

public class CapabilityRouter {

    public CapabilityRouter() {
    }

    /**
     * Looks up one capability by space, app key and capability name; returns null when the
     * repository has no matching entity.
     */
    public Capability getCapabilityPages(String spaceId, String appKey, String capability) {
        QAPCapabilityEntity entity = QAPRepository.getInstance().queryCapabilityPages(spaceId, appKey, capability);
        Capability result = null;
        if (entity != null) {
            result = new Capability.Mapper().fromEntity(entity);
        }
        return result;
    }

    public boolean register(String spaceId, String appKey, List<Capability> capabilityPages) {
        // Having nothing to register counts as success, so the repository is not called for a null
        // or empty list.
        if (capabilityPages == null || capabilityPages.isEmpty()) {
            return true;
        }
        final List<QAPCapabilityEntity> list = new ArrayList<>(capabilityPages.size());
        // Each page is mapped in list order; a null element maps to a null entity and is still
        // added.
        for (Capability page : capabilityPages) {
            list.add(new Capability.Mapper().toEntity(page));
        }
        return QAPRepository.getInstance().refreshCapabilities(spaceId, appKey, list);
    }
}
