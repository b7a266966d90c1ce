package com.global.seller.center.middleware.net.mtop.rxjava2.parser;

import org.json.JSONObject;

/**
 * The answer's boolean "model" (false when absent).
 */
public class BooleanParser implements IResponseParser<Boolean> {
    @Override
    public Boolean parse(JSONObject data) {
        // A missing model gives false, so the result is never null.
        return data.optBoolean("model");
    }
}
