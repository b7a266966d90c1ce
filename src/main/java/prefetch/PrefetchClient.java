package prefetch;

import c.c.i.r.d.f.b_2;
import c.c.i.r.d.f.c_2;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.nio.charset.StandardCharsets;

/**
 * A prefetch's request client: sends its params' gateway call and hands the answer's body (JSON
 * text) to its listener, or the error code, message and body.
 */
public class PrefetchClient extends c_2<RequestParams, String, String> {
    private final RequestParams param;
    private final CommonListener<String, String> listener;

    public PrefetchClient(RequestParams param, CommonListener<String, String> listener) {
        this.param = param;
        this.listener = listener;
    }

    /** Sends the call; true when the gateway answered success. */
    public boolean request() {
        b_2<String, String> response = execute(param);
        if (response.a_6) {
            listener.onSuccess(response.a);
        } else {
            listener.onFailure(response.a_5, response.b_5, response.b);
        }
        // The listener has already been called, on this thread, by the time this returns.
        return response.a_6;
    }

    @Override
    public String configSuccessResponse(byte[] bytes) {
        // Success and failure bodies alike are decoded as UTF-8 text without parsing; bad byte
        // sequences become replacement characters.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String configFailureResponse(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
