package com.global.seller.center.middleware.net.mtop.rxjava2.parser;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * Binds the answer's "model" object to a bean class (null when there is no model).
 */
public class JsonResponseParser<T> implements IResponseParser<T> {
    public final Class<T> clazz;

    public JsonResponseParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parse(JSONObject data) {
        JSONObject model = data.optJSONObject("model");
        // The model is written back to text for fastjson to bind. A missing or non-object model
        // gives null, which is not emitted.
        return model == null ? null : JSON.parseObject(model.toString(), clazz);
    }
}
