/*
 * Reads the app downgrade rules from the "group_windmill_downgrade" remote config group once, at
 * construction, and answers lookups against them. One JSON map sends an app code to a downgrade
 * url. The other maps an app id to overrides, of which only "zCacheKey" is read. needNav and
 * needModify report whether each map was parsed and is non-empty, so callers can skip lookups when
 * nothing is configured.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.windmill.WMLServiceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.io.Serializable;
import java.util.Map;

public class AppDowngradeConfig implements Serializable {

    public Map<String, String> mNavConfig;
    public Map<String, Map<String, String> > mModifyConfig;
    public boolean nav = false;
    public boolean modify = false;

    public AppDowngradeConfig() {

        // The flags are set only after both parses, so an exception such as malformed JSON leaves
        // both false even if mNavConfig was already filled; a missing service or empty group also
        // leaves them false.
        try {
            IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
            if (remoteConfigService == null) {
                return;
            }
            Map<String, String> config = remoteConfigService.getConfigsByGroup("group_windmill_downgrade");

            if (config == null || config.isEmpty()) {
                return;
            }
            // parse nav config:
            String navConfig = config.get("appCodeNavConfig");
            if (!TextUtils.isEmpty(navConfig)) {
                mNavConfig = JSON.parseObject(navConfig, new TypeReference<Map<String, String>>() {
                });
            }
            // parse modify
            String modifyConfig = config.get("appCodeModifyConfig");
            if (!TextUtils.isEmpty(modifyConfig)) {
                mModifyConfig = JSON.parseObject(modifyConfig,
                    new TypeReference<Map<String, Map<String, String> >>() {
                    });
            }
            if (mNavConfig != null && !mNavConfig.isEmpty()) {
                nav = true;
            }
            if (mModifyConfig != null && !mModifyConfig.isEmpty()) {
                modify = true;
            }
        } catch (Exception e) {
            Log.e("windmill", "AppDowngradeConfig init error", e);
        }

    }

    // 获取降级协议
    public String findDowngradeUrl(String appCode) {

        // Returns null for an empty app code, when there is no nav map, or when the code is not
        // mapped.
        if (!TextUtils.isEmpty(appCode) && mNavConfig != null) {
            return mNavConfig.get(appCode);
        }

        return null;
    }

    // 更改原有appCode的信息
    public AppCodeModel modifyAppCode(AppCodeModel source) {

        // Changes source in place and returns it, or returns null when nothing applies: no app id,
        // no modify map, no entry for the id, no zCacheKey on the source, or an empty configured
        // key. For example, an entry {"zCacheKey":"k2"} for the source's id turns its key "k1"
        // into "k2".
        if (null == source || TextUtils.isEmpty(source.getAppId())) {
            return null;
        }
        if (mModifyConfig != null) {
            Map<String, String> modifyMap = mModifyConfig.get(source.getAppId());
            if (null == modifyMap) {
                return null;
            }
            String zCacheKey = modifyMap.get("zCacheKey");
            if (!TextUtils.isEmpty(source.getZCacheKey()) && !TextUtils.isEmpty(zCacheKey)) {
                if ("null".equals(zCacheKey)) {
                    // zCacheKey 配置为 "null" 时改为线上模式启动
                    source.runMode = RunMode.ONLINE;
                } else {
                    source.setZCacheKey(zCacheKey);
                }
            } else {
                return null;
            }

            return source;
        }

        return null;
    }

    public boolean needModify() {
        return modify;
    }

    public boolean needNav() {
        return nav;
    }
}
