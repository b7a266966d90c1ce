/*
 * Prepares data prefetch requests for a mini app once its app info is known. preLoad picks the
 * preload config list, and configProcessFilter checks and rewrites each entry into an http or mtop
 * request description. The kept list goes to the DataPreloadPoint extension together with the url
 * and start token. The job returns its result model only when the extension reports a hit.
 * DataPreloadResultModel carries the prepared items plus per-config success and rejection records,
 * filled partly here and partly through its add and move methods.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import app.core.common.mtop.header.MtopHeaderKeys;

import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.permission.TBAccessToken;
import com.alibaba.triver.point.DataPreloadPoint;
import com.alibaba.triver.preload.core.IPreloadJob;
import com.alibaba.triver.preload.core.PreloadScheduler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storage.session.TokenStore;

import mtopsdk.common.util.StringUtils;

public class DataPreloadJob implements IPreloadJob<DataPreloadJob.DataPreloadResultModel>, Serializable {

    private static final String TAG = "DataPreloadJob";

    @Override
    public Class<DataPreloadResultModel> getResultClazz() {
        return DataPreloadResultModel.class;
    }

    @Override
    public DataPreloadJob.DataPreloadResultModel preLoad(Map<String, Object> params, PreloadScheduler.PointType point) {
        // Only the point after app info is loaded does any work. Every other point, missing params
        // or a config list with no usable item yields null. Params must carry "startToken" as a
        // Long.
        if (point == PreloadScheduler.PointType.AFTER_APP_INFO) {
            if (params == null || params.get("appInfo") == null || params.get("url") == null) {
                return null;
            } else {
                String url = params.get("url").toString();
                long startToken = (Long) params.get("startToken");
                AppModel appModel = (AppModel) params.get("appInfo");
                JSONArray avaliableJSONArray = getAvailableConfig(appModel);
                if (avaliableJSONArray != null) {
                    DataPreloadResultModel beforeJsExecuteResultModel = configProcessFilter(appModel, appModel.getPermissionModel(), avaliableJSONArray);
                    if (beforeJsExecuteResultModel.orgData != null && !beforeJsExecuteResultModel.orgData.isEmpty()) {
                        DataPreloadPoint extension = ExtensionPoint.as(DataPreloadPoint.class).create();
                        // The extension decides whether the prepared requests were taken. Only a
                        // hit returns the result model; otherwise the method falls through to
                        // null.
                        boolean hit = extension.onPreload(url, startToken, beforeJsExecuteResultModel.orgData);
                        if (hit) {
                            return beforeJsExecuteResultModel;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getJobName() {
        return "data-prefetch";
    }

    /**
     * Launch params "preloadConfig" take precedence. Otherwise the remote config group
     * "triver_data_prefetch_config" is looked up by appId and its value parsed as a JSON array
     * string. Returns null when neither source yields an array.
     */
    private JSONArray getAvailableConfig(AppModel appModel) {
        if (appModel.getContainerInfo() != null) {
            JSONObject launchParams = appModel.getContainerInfo().getLaunchParams();
            if (launchParams != null) {
                JSONArray preloadConfig = launchParams.getJSONArray("preloadConfig");
                if (preloadConfig != null) {
                    return preloadConfig;
                }
            }
        }

        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_data_prefetch_config");
        if (configs != null) {
            String config = configs.get(appModel.getAppId());
            if (!TextUtils.isEmpty(config)) {
                JSONArray configJsonArray = JSON.parseArray(config);
                if (configJsonArray != null) {
                    return configJsonArray;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only the items it can turn into requests. "http" items pass unchanged when the app has
     * no permission model, and otherwise only if hasHttpPermission allows them. "mtop" items get
     * headers and app keys. "cloudFunc" items are first rewritten to mtop form and then treated as
     * mtop. Null entries, items with another or missing type, and items whose processing throws
     * are dropped, so orgData may be empty but is never null.
     */
    private DataPreloadResultModel configProcessFilter(AppModel appModel, PermissionModel permissionModel, JSONArray orgDataArray) {
        DataPreloadResultModel resultModel = new DataPreloadResultModel();
        boolean permissionModelExist = permissionModel != null;

        List<JSONObject> finalJSONArray = new ArrayList<>();

        for (Object preData : orgDataArray) {
            if (preData == null) {
                continue;
            }
            JSONObject preDataItem = (JSONObject) preData;

            try {
                String preloadType = getPreloadType(preDataItem);
                if ("http".equals(preloadType)) {
                    if (permissionModelExist) {
                        Set<String> validDomains = permissionModel.getValidDomains();
                        boolean hasPermission = hasHttpPermission(validDomains, preDataItem, resultModel);
                        if (!hasPermission) {
                            continue;
                        }
                    }
                } else if ("mtop".equals(preloadType)) {
                    preDataItem = transMtopConfig(appModel, preDataItem);
                    if (preDataItem == null) {
                        continue;
                    }
                } else if ("cloudFunc".equals(preloadType)) {
                    preDataItem= transCloudFuncConfig(preDataItem);
                    if (preDataItem == null) {
                        continue;
                    }
                    preDataItem = transMtopConfig(appModel, preDataItem);
                    if (preDataItem == null) {
                        continue;
                    }
                } else {
                    continue;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "preload config merge error", e);
                continue;
            }

            // Every kept item gets the same tags whatever its type; for a cloudFunc item they land
            // on the new mtop object built from it.
            preDataItem.put("trigger", "triver");
            preDataItem.put("bizCode", "miniApp");
            finalJSONArray.add(preDataItem);
        }
        resultModel.orgData = finalJSONArray;
        return resultModel;
    }

    private String getPreloadType(JSONObject configObj) {
        if (configObj == null || configObj.getString("type") == null) {
            return null;
        }

        String type = configObj.getString("type");
        return type;
    }

    /**
     * Each domain is compiled as a regex and must match the url's whole host. An empty
     * domain set or missing params denies.
     */
    private boolean hasHttpPermission(Set<String> validDomains, JSONObject configObj, DataPreloadResultModel resultModel) {
        if (validDomains == null || validDomains.isEmpty()) {
            return false;
        }

        if (configObj.getJSONObject("params") == null) {
            return false;
        }

        String url = configObj.getJSONObject("params").getString("url");
        String host = Uri.parse(url).getHost();
        // Each domain tried without a match records the url as NO_PERMISSION, keyed by url, so
        // repeats overwrite one entry. A url with no host passes null to the matcher, which
        // throws, and configProcessFilter then drops the item.
        for (String domain : validDomains) {
            Pattern pattern = Pattern.compile(domain);
            Matcher matcher = pattern.matcher(host);
            if (matcher.matches()) {
                return true;
            }
            resultModel.addInvalidateConfig(url, "http", "NO_PERMISSION");
        }
        return false;
    }

    /**
     * Rewrites a cloud function item into an mtop item calling mtop.miniapp.cloud.invoke.fc. Name
     * and handler are required, and null is returned without them. Example: name "fc1" and handler
     * "main" give alias "fc1.main", with fcName "fc1" and handler "main" in apiParams.
     */
    private JSONObject transCloudFuncConfig(JSONObject config) {

        JSONObject params = config.getJSONObject("params");
        if (params == null) {
            return null;
        }

        String name = params.getString("name");
        String handler = params.getString("handler");

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(handler)) {
            return null;
        }

        String timeout = params.getString("timeout");
        String env = params.getString("env");
        Object data = params.get("data");

        JSONObject apiParams = new JSONObject();
        apiParams.put("handler", handler);
        apiParams.put("fcName", name);

        // data is always sent as a string; absent data becomes the literal "null".
        if (data == null) {
            apiParams.put("data", "null");
        } else {
            apiParams.put("data", data.toString());
        }

        JSONObject protocols = new JSONObject();
        protocols.put("mc-env", env);
        protocols.put("Content-Type", "application/json");
        protocols.put("mc-timestamp", System.currentTimeMillis());
        // Protocols go as a JSON string and are listed in mtopIgnore. The timestamp is taken when
        // the config is rewritten.
        apiParams.put("protocols", protocols.toJSONString());

        //组装mtop config
        JSONObject mtopConfig = new JSONObject();
        mtopConfig.put("type", "mtop");
        mtopConfig.put("version", "1");
        JSONObject mtopParams = new JSONObject();
        mtopParams.put("api", "mtop.miniapp.cloud.invoke.fc");
        mtopParams.put("version", "1.0");
        mtopParams.put("requestType", "get");
        mtopParams.put("timeout", timeout);
        mtopParams.put("apiParams", apiParams);

        JSONArray mtopIgnore = new JSONArray();
        mtopIgnore.add("protocols");
        mtopParams.put("mtopIgnore", mtopIgnore);
        mtopConfig.put("params", mtopParams);
        mtopConfig.put("alias", name + "." + handler);
        return mtopConfig;
    }

    /**
     * Adds gateway fields to an mtop item's params and returns the same config object. A null app
     * model, missing params or an empty set of built headers returns null, which drops the item.
     */
    private JSONObject transMtopConfig(AppModel appModel, JSONObject config) {
        if (appModel == null) {
            return null;
        }

        JSONObject params = config.getJSONObject("params");
        if (params == null) {
            return null;
        }

        Map<String, String> mtopRequestHeader = MtopHeaderKeys.buildHeaders(appModel, (ApiContext) null);
        if (mtopRequestHeader.isEmpty()) {
            return null;
        }
        // A token saved under the app id and the key "<appKey>token" adds the x-extdata and
        // access-token headers. It is also put in TokenStore under "INNER" plus the app key.
        String accessTokenString = RVProxy.get(KVStorageProxy.class).getString(appModel.getAppId(), appModel.getAppInfoModel().getAppKey() + "token");
        if (!TextUtils.isEmpty(accessTokenString)) {
            TBAccessToken tbAccessToken = new TBAccessToken(accessTokenString);
            mtopRequestHeader.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", appModel.getAppInfoModel().getAppKey(), tbAccessToken.accessToken));
            mtopRequestHeader.put(MtopHeaderKeys.ACCESS_TOKEN, tbAccessToken.accessToken);
            TokenStore.put(StringUtils.concatStr("INNER", appModel.getAppInfoModel().getAppKey()), "accessToken", tbAccessToken.accessToken);
        }
        JSONObject headers = params.getJSONObject("headers");

        String appWorkerAppKey = appModel.getAppInfoModel().getAppKey();
        // Built headers are merged over any headers already in the config, so the built value wins
        // on a shared key.
        if (headers != null) {
            headers.putAll(mtopRequestHeader);
        } else {
            params.put("headers", mtopRequestHeader);
        }

        // openAppKey is set only for apps with a permission model, while miniAppkey and
        // requestAppkey are set for every app.
        if (appModel.getPermissionModel() != null) {
            params.put("openAppKey", appWorkerAppKey);
        }
        params.put("miniAppkey", appWorkerAppKey);
        params.put("requestAppkey", appWorkerAppKey);
        params.put("openBizCode", "mini-app");
        params.put("openBizData", mtopRequestHeader.get("x-open-biz-data"));

        // The gateway host follows the same "AliApp" app-group rule that MultiMtopProxyImpl uses
        // to pick the Mtop instance.
        if ("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
            params.put("customHost", "internal-gateway.example");
        } else {
            params.put("customHost", "public-gateway.example");
        }
        //写死- 返回json串
        JSONObject extParams = params.getJSONObject("extParams");
        if (extParams == null) {
            JSONObject extVal = new JSONObject();
            extVal.put("type", "originaljson");
            params.put("extParams", extVal);
        } else if (extParams.getString("type") != null) {

        } else {
            extParams.put("type", "originaljson");
        }
        return config;
    }

    /**
     * Result of one preload pass. orgData holds the prepared request items. The two maps are
     * created lazily and keyed by config key, so null means no entries. They record successful and
     * rejected configs. The class is non-static, so each instance is tied to a DataPreloadJob
     * instance.
     */
    public class DataPreloadResultModel implements Serializable {
        public List<JSONObject> orgData;
        public Map<String, DataPreloadResultItemModel> successConfig;
        public Map<String, DataPreloadResultItemModel> invalidateConfig;

        public void addInvalidateConfig(String configKey, String configType, String errorMsg) {
            if (invalidateConfig == null) {
                invalidateConfig = new HashMap<>();
            }
            invalidateConfig.put(configKey, new DataPreloadResultItemModel(configKey, configType, errorMsg));
        }

        public void addSuccessConfig(String configKey, String configType, boolean hit) {
            if (successConfig == null) {
                successConfig = new HashMap<>();
            }
            successConfig.put(configKey, new DataPreloadResultItemModel(configKey, configType, hit));
        }

        /**
         * Moves an entry from success to invalid, keeping its name, type and hit flag and storing
         * errorMsg as its errorCode. An unknown key or a missing success map leaves both maps
         * unchanged.
         */
        public void moveSuccessConfig2Invalidate(String configKey, String errorMsg) {
            if (successConfig == null) {
                return;
            }
            DataPreloadResultItemModel itemModel = successConfig.remove(configKey);
            if (itemModel == null) {
                return;
            }

            if (invalidateConfig == null) {
                invalidateConfig = new HashMap<>();
            }
            itemModel.errorCode = errorMsg;
            invalidateConfig.put(configKey, itemModel);
        }
    }

    /**
     * One config outcome. The error constructor leaves hit false, and the hit constructor leaves
     * errorCode null.
     */
    public class DataPreloadResultItemModel implements Serializable {
        public String name;
        public String type;
        public boolean hit = false;

        public String errorCode;

        public DataPreloadResultItemModel(String configKey, String configType, String errorCode) {
            this.name = configKey;
            this.type = configType;
            this.errorCode = errorCode;
        }

        public DataPreloadResultItemModel(String configKey, String configType, boolean hit) {
            this.name = configKey;
            this.type = configType;
            this.hit = hit;
        }

        public void setHit(boolean hit) {
            this.hit = hit;
        }
    }
}
