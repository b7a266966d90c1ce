/*
 * A base preload job that calls the three template snapshot hooks in a fixed order and always
 * reports Boolean.TRUE, discarding the hooks' results. Subclasses must supply the snapshot data
 * and the JS URL. The extra-data hook returns null unless it is overridden.
 */
package com.alibaba.triver.preload.basic;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.preload.core.IPreloadJob;
import com.alibaba.triver.preload.core.PreloadScheduler;

import java.io.Serializable;
import java.util.Map;

public abstract class BasicTemplateSnapshotPreloadJob implements IPreloadJob<Boolean>, Serializable {

    /**
     * Same key that getLaunchUrl reads as a literal from the start params.
     */
    public static final String ORI_URL_KEY = "ori_url";

    /**
     * Expects data["startParamsBundle"] to hold a StartClientBundle. Another type throws
     * ClassCastException, and a missing entry throws NullPointerException when startParams is
     * read.
     */
    public String getLaunchUrl(Map<String, Object> data) {
        return ((StartClientBundle) data.get("startParamsBundle")).startParams.getString("ori_url");
    }

    @Override
    public Class<Boolean> getResultClazz() {
        return Boolean.class;
    }

    @Override
    public final Boolean preLoad(Map<String, Object> data, PreloadScheduler.PointType from) {
        getTemplateSnapshotData(data);
        getTemplateSnapshotExtraData(data);
        getTemplateSnapshotJSUrl(data);
        return Boolean.TRUE;
    }

    public abstract JSONObject getTemplateSnapshotData(Map<String, Object> data);

    public JSONObject getTemplateSnapshotExtraData(Map<String, Object> data) {
        return null;
    }

    public abstract String getTemplateSnapshotJSUrl(Map<String, Object> data);
}
