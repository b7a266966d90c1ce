/*
 * Sends one version 1.0 gateway query whose JSON data is userId as decimal text and modelId,
 * answered to the constructor's listener. The request is kept so destroy can cancel it. destroy
 * before any request does nothing.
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
 * Asks for a user's card in a room ("mtop.taobao.iliad.user.query"): the user id and the model
 * id.
 */
public class UserRequestBusiness {
    private final IRemoteBaseListener listener;
    private MtopBusiness request;

    public UserRequestBusiness(IRemoteBaseListener listener) {
        this.listener = listener;
    }

    public void requestUser(long userId, String modelId) {
        Map<String, String> data = new HashMap<>();
        data.put("userId", String.valueOf(userId));
        data.put("modelId", modelId);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.taobao.iliad.user.query");
        mtopRequest.setVersion("1.0");
        mtopRequest.setData(JSON.toJSONString(data));
        // A repeated requestUser replaces the stored request, so destroy can cancel only the
        // latest one.
        request = MtopBusiness.build(Mtop.instance(null), mtopRequest).registerListener(listener);
        request.startRequest();
    }

    public void destroy() {
        if (request != null) {
            request.cancelRequest();
        }
    }
}
