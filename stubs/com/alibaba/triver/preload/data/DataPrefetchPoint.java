// Stand-in for the mini-app engine (outside code): the engine's data prefetch, registered with its extensions at its
// start. Each prefetch entry of a starting app is sent at once (type "mtop" through the gateway client, "http" by url)
// and its answer kept under the start's token by the entry's alias (else its api or url), for the app's pages to read; a
// successful mtop answer also goes to the app's gateway answer cache (MtopResponseCache), which a page's same sendMtop reads first.
package com.alibaba.triver.preload.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.point.DataPreloadPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.kit.mtop.cache.MtopResponseCache;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Gateway;

public class DataPrefetchPoint implements DataPreloadPoint {
    private static final Map<Long, Map<String, Object>> RESULTS = new ConcurrentHashMap<>();

    /** The answers prefetched for a start, by entry; empty when none was. */
    public static Map<String, Object> getResults(long startToken) {
        Map<String, Object> results = RESULTS.get(startToken);
        return results == null ? new ConcurrentHashMap<String, Object>() : results;
    }

    @Override
    public boolean onPreload(String url, long startToken, List<JSONObject> configs) {
        Map<String, Object> results = new ConcurrentHashMap<>();
        for (JSONObject config : configs) {
            JSONObject params = config.getJSONObject("params");
            if (params == null) {
                continue;
            }
            String alias = config.getString("alias");
            Object answer = null;
            if ("mtop".equals(config.getString("type"))) {
                MtopRequest request = new MtopRequest();
                request.setApiName(params.getString("api"));
                request.setVersion(params.getString("version"));
                JSONObject apiParams = params.getJSONObject("apiParams");
                request.setData(apiParams == null ? "{}" : apiParams.toJSONString());
                MtopResponse response = Gateway.send(request, params.getString("requestType"));
                answer = response.getBytedata() == null ? null : JSON.parseObject(new String(response.getBytedata()));
                if (answer != null && response.isApiSuccess()) {
                    // kept for the page's same call too, which its sendMtop takes first (data as the page sends it: text values)
                    Map<String, String> data = new HashMap<>();
                    for (Map.Entry<String, Object> entry : (apiParams == null ? new JSONObject() : apiParams).entrySet()) {
                        data.put(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : JSON.toJSONString(entry.getValue()));
                    }
                    MtopResponseCache.putCachedData(params.getString("api"), params.getString("version"), data, new String(response.getBytedata()));
                }
                alias = TextUtils.isEmpty(alias) ? params.getString("api") : alias;
            } else if ("http".equals(config.getString("type"))) {
                answer = HttpDownloader.downloadAsString(params.getString("url"));
                alias = TextUtils.isEmpty(alias) ? params.getString("url") : alias;
            }
            if (answer != null && alias != null) {
                results.put(alias, answer);
            }
        }
        RESULTS.put(startToken, results);
        return !results.isEmpty();
    }
}
