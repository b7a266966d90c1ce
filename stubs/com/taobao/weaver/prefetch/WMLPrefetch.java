// Stand-in for the maker's data-prefetch SDK (outside code): data asked for ahead of a page. request(url, params)
// sends the API call its params name ({"api", "v", "data"}) through the API gateway client and keeps the answer's
// data under the url's host and path; fetch(key) hands it out once. No page config rewrites urls here.
package com.taobao.weaver.prefetch;

import android.net.Uri;

import c.w.o0.e.PrefetchResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Gateway;

public class WMLPrefetch {

    public interface IExternalUrlObtain {
        String getExternalUrl(String url);
    }

    private static final WMLPrefetch INSTANCE = new WMLPrefetch();
    private final Map<String, PrefetchResult> store = new ConcurrentHashMap<>();
    private IExternalUrlObtain externalUrlObtain;

    public static WMLPrefetch getInstance() {
        return INSTANCE;
    }

    public void setExternalUrlObtain(IExternalUrlObtain obtain) {
        externalUrlObtain = obtain;
    }

    /** The url to open instead of pageUrl when a prefetch was started for it; none are configured, so null. */
    public String prefetchData(String pageUrl, Map<String, String> extra) {
        return null;
    }

    public void request(String url, Map params) {
        long start = System.currentTimeMillis();
        MtopRequest request = new MtopRequest();
        request.setApiName(String.valueOf(params.get("api")));
        request.setVersion(params.get("v") == null ? "1.0" : String.valueOf(params.get("v")));
        Object data = params.get("data");
        request.setData(data == null ? "{}" : data instanceof String ? (String) data : JSON.toJSONString(data));
        MtopResponse response = Gateway.send(request, "GET");
        PrefetchResult result = new PrefetchResult();
        result.performanceData = new PerformanceData();
        result.performanceData.setUrl(url);
        result.performanceData.setRequestTime(System.currentTimeMillis() - start);
        if (response.isApiSuccess()) {
            JSONObject json = JSON.parseObject(response.getDataJsonObject() == null ? "{}" : response.getDataJsonObject().toString());
            result.data = json;
            result.performanceData.setResult(PerformanceData.PFResult.HIT);
        } else {
            result.performanceData.setResult(PerformanceData.PFResult.FAIL);
        }
        Uri uri = Uri.parse(url);
        store.put(uri.getHost() + uri.getPath(), result);
    }

    public void fetch(String key, GetPrefetchCallback callback) {
        long start = System.currentTimeMillis();
        PrefetchResult result = store.remove(key);
        if (result == null) {
            result = new PrefetchResult();
            result.performanceData = new PerformanceData();
            result.performanceData.setUrl(key);
            result.performanceData.setResult(PerformanceData.PFResult.MISS);
        }
        result.performanceData.setReadTime(System.currentTimeMillis() - start);
        if (result.performanceData.getStatus() == PerformanceData.PFResult.HIT) {
            callback.onComplete(result);
        } else {
            callback.onError(result);
        }
    }
}
