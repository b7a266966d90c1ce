// Stand-in for the mini-app engine's request client (outside code, obfuscated name kept as callers use it):
// sends the params' gateway call through the gateway client and parses the body with the subclass.
package c.c.i.r.d.f;

import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public abstract class c_2<P extends RequestParams, R, E> {
    public P mParams;

    public b_2<R, E> execute(P params) {
        MtopRequest request = new MtopRequest();
        request.setApiName(params.api);
        request.setVersion(params.version);
        request.setNeedEcode(params.needEncode);
        request.setNeedSession(params.needLogin);
        request.setData(JSON.toJSONString(params.toMap()));
        MtopResponse response = MtopBusiness.build(Mtop.instance(null), request).syncRequest();
        b_2<R, E> result = new b_2<>();
        byte[] body = response.getBytedata();
        result.a_6 = response.isApiSuccess();
        if (result.a_6) {
            result.a = body == null ? null : configSuccessResponse(body);
        } else {
            result.a_5 = response.getRetCode();
            result.b_5 = response.getRetMsg();
            result.b = body == null ? null : configFailureResponse(body);
        }
        return result;
    }

    public abstract R configSuccessResponse(byte[] bytes);

    public abstract E configFailureResponse(byte[] bytes);
}
