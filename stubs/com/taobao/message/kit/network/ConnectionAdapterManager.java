// Stand-in for the messaging kit (outside code): its connections. Every connection sends a request map
// (apiName, apiVersion, needEcode, needSession, requestData) as an API call through the gateway client, and
// answers 200 with {"responseData": the answer's data, "retCode": its code} when the API succeeded, else the
// HTTP status (or 400) with the code and message.
package com.taobao.message.kit.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Gateway;

public class ConnectionAdapterManager {
    private static final ConnectionAdapterManager INSTANCE = new ConnectionAdapterManager();

    private final IConnectionAdapter gatewayConnection = new IConnectionAdapter() {
        @Override
        public void asyncRequest(Map<String, Object> request, final IResultListener listener) {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(String.valueOf(request.get("apiName")));
            mtopRequest.setVersion(String.valueOf(request.get("apiVersion")));
            mtopRequest.setNeedEcode(Boolean.TRUE.equals(request.get("needEcode")));
            mtopRequest.setNeedSession(Boolean.TRUE.equals(request.get("needSession")));
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Object> e : request.entrySet()) {
                if (!e.getKey().startsWith("api") && !e.getKey().startsWith("need")) {
                    data.put(e.getKey(), e.getValue());
                }
            }
            mtopRequest.setData(data.toJSONString());
            final MtopResponse response = Gateway.send(mtopRequest, "POST");
            final Map<String, Object> result = new HashMap<>();
            result.put("retCode", response.getRetCode());
            result.put("retMsg", response.getRetMsg());
            final int status;
            if (response.isApiSuccess()) {
                status = HttpURLConnection.HTTP_OK;
                byte[] body = response.getBytedata();
                JSONObject json = body == null ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                result.put("responseData", json == null ? new JSONObject() : json.getJSONObject("data"));
            } else {
                status = response.getResponseCode() == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_BAD_REQUEST : response.getResponseCode();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(status, result);
                }
            });
        }
    };

    public static ConnectionAdapterManager instance() {
        return INSTANCE;
    }

    public IConnectionAdapter getConnection(int type) {
        return gatewayConnection;
    }
}
