/*
 * Bridges script calls to a prefetch cache. getData looks up prefetched data under a key made from
 * a URL's host and path plus an optional external key, and requestData starts a prefetch for a URL
 * with extra parameters. Every getData outcome (success, error or thrown exception) is reported
 * through commitPrefetch. commitPrefetch sends the prefetch's timing and status to the user
 * tracking service when one is registered.
 */
package com.taobao.windmill.api.basic.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import c.w.o0.e.PrefetchResult;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.GetPrefetchCallback;
import com.taobao.weaver.prefetch.PerformanceData;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.HashMap;
import java.util.Map;

public class PrefetchBridge extends JSBridge {

    /**
     * Splits the performance data into dimensions (url, status code, message, handler) and
     * measures (requestTime, readTime) before passing both to the tracker. When no tracking
     * service is registered, the stats are dropped.
     */
    public static void commitPrefetch(PrefetchResult prefetchResult) {
        JSONObject args = new JSONObject();
        JSONObject metrics = new JSONObject();
        args.put("url",prefetchResult.performanceData.getUrl());
        args.put("status",prefetchResult.performanceData.getStatus().getCode());
        args.put("message",prefetchResult.performanceData.getStatus().getMsg());
        args.put("handler",prefetchResult.performanceData.getHandler());

        metrics.put("requestTime",prefetchResult.performanceData.getRequestTime());
        metrics.put("readTime",prefetchResult.performanceData.getReadTime());
        IWMLUserTrackService userTrackService = WMLServiceManager.getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            WMLServiceManager.getService(IWMLUserTrackService.class).trackStat( "Windmill", "PrefetchDataTiming", args, metrics);
        }
    }

    @JSBridgeMethod
    public void getData(final Map<String, Object> params, final JSInvokeContext context) {
        //get data from prefetch
        String url = "";
        // Any failure inside this block, including a missing url parameter, ends in a reject with
        // Status.EXCEPTION and a report whose result is EXCEPT.
        try{
            JSONObject jsonObject = new JSONObject(params);
            String query = jsonObject.getString("externalKey");
            url = getMatchingUrl(jsonObject.getString("url"));
            if(!TextUtils.isEmpty(query)){
                url = url+"#"+query;
            }

            // The callback resolves with the cached data or rejects with the prefetch status. In
            // both cases it reports the result after answering the caller.
            WMLPrefetch.getInstance().fetch(url, new GetPrefetchCallback() {
                @Override
                public void onComplete(PrefetchResult result) {
                    context.resolve(result.data);
                    commitPrefetch(result);
                }

                @Override
                public void onError(PrefetchResult result) {
                    context.reject(result.performanceData.getStatus());
                    commitPrefetch(result);
                }
            });
        }catch (Throwable e){
            context.reject(Status.EXCEPTION);
            PrefetchResult prefetchResult = new PrefetchResult();
            prefetchResult.performanceData = new PerformanceData();
            // url holds the key built so far, and is still empty if the failure happened before it
            // was assigned.
            prefetchResult.performanceData.setUrl(url);
            prefetchResult.performanceData.setResult(PerformanceData.PFResult.EXCEPT);
            commitPrefetch(prefetchResult);
        }

    }

    private String getMatchingUrl(String url){
        Uri uri = Uri.parse(url);
        return uri.getHost()+uri.getPath();
    }

    @JSBridgeMethod
    public void requestData(final Map<String, Object> params, final JSInvokeContext context) {
        try{
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.getString("url");

            // A "params" value that is not a Map throws here and ends in a FAILED reject.
            Map requestParams = (Map)params.get("params");

            if(TextUtils.isEmpty(url)) {
                context.reject(Status.FAILED);
                return;
            }
            requestParams = requestParams == null ? new HashMap(): requestParams;
            WMLPrefetch.getInstance().request(url, requestParams);
            // Resolves as soon as the request is started, so success means the request was issued,
            // not that data has arrived.
            context.resolve(new JSONObject());
        }catch (Throwable e){
            context.reject(Status.FAILED);
        }

    }
}
