package commons.windmill.base.runtime.network;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.service.IWMLAppService;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * One container request to the API gateway: its API, version and parameters make the request, and
 * its answer's body is read into the client's result (success or failure).
 */
public abstract class BaseRequestClient<E extends RequestParams, T> {
    public final E mParams;
    public final MtopBusiness mMtopBusiness;

    public BaseRequestClient(E params) {
        mParams = params;
        MtopRequest request = new MtopRequest();
        // getApiName, getApiVersion and configMtopRequest run inside this constructor, before a
        // subclass's fields are set, so they must not rely on those fields.
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        // toMap is called once, here; params must not be null.
        request.setData(JSON.toJSONString(params.toMap()));
        configMtopRequest(request);
        mMtopBusiness = MtopBusiness.build(Mtop.instance(null), request);
    }

    public abstract String getApiName();

    public abstract String getApiVersion();

    /** Sets more of the request (session, signing) before it is sent. */
    public void configMtopRequest(MtopRequest request) {
    }

    public abstract T configSuccessResponse(String successData);

    public abstract T configFailureResponse(String failureData);

    public IWMLAppService.AppResult<T> buildResponse(MtopResponse response) {
        IWMLAppService.AppResult<T> result = new IWMLAppService.AppResult<>();
        byte[] body = response.getBytedata();
        // With no body, both config methods get null text.
        String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
        // On failure, the gateway's code and message are kept, together with the body as parsed by
        // configFailureResponse.
        if (response.isApiSuccess()) {
            result.success = true;
            result.data = configSuccessResponse(text);
        } else {
            result.errorCode = response.getRetCode();
            result.errorMessage = response.getRetMsg();
            result.data = configFailureResponse(text);
        }
        return result;
    }
}
