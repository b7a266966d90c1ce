/*
 * Builds a version 1.0 gateway request whose JSON data is the given params plus topic and an
 * optional retKey. It sends the request through the default Mtop instance with the constructor's
 * listener and keeps it so destroy can cancel it. request is requestWithKey without a retKey.
 */
package core.wireless.livesdk.base.business.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * Calls a room API (its name is the url) with the topic and the given params. With a retKey the
 * answer's data is read from that key.
 */
public class TopicRequestBusiness {
    private final IRemoteBaseListener listener;
    private MtopBusiness request;

    public TopicRequestBusiness(IRemoteBaseListener listener) {
        this.listener = listener;
    }

    public void request(String topic, String url, HashMap<String, String> params) {
        requestWithKey(topic, url, null, params);
    }

    public void requestWithKey(String topic, String url, String retKey, HashMap<String, String> params) {
        // Params are copied into a fresh map, so the caller's map is left unchanged. topic and
        // retKey are put afterwards, so they overwrite params of the same name.
        Map<String, String> data = new HashMap<>();
        if (params != null) {
            data.putAll(params);
        }
        data.put("topic", topic);
        if (retKey != null) {
            data.put("retKey", retKey);
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(url);
        mtopRequest.setVersion("1.0");
        mtopRequest.setData(JSON.toJSONString(data));
        // Each call replaces the stored request, so destroy cancels only the latest one.
        request = MtopBusiness.build(Mtop.instance(null), mtopRequest).registerListener(listener);
        request.startRequest();
    }

    public void destroy() {
        if (request != null) {
            request.cancelRequest();
        }
    }
}
