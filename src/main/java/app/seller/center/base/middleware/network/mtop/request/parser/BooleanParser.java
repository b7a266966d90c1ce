package app.seller.center.base.middleware.network.mtop.request.parser;

import app.seller.center.base.middleware.network.mtop.request.MtopRequestBuilder;

import org.json.JSONObject;

/**
 * A yes/no answer: the "model" field of the response, or "result" when there is no model.
 */
public class BooleanParser implements MtopRequestBuilder.Parser<Boolean> {
    @Override
    public Boolean parse(JSONObject data) {
        if (data == null) {
            return Boolean.FALSE;
        }
        return data.has("model") ? data.optBoolean("model") : data.optBoolean("result");
    }
}
