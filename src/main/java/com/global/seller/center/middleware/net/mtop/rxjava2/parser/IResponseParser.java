package com.global.seller.center.middleware.net.mtop.rxjava2.parser;

import org.json.JSONObject;

/**
 * Turns the "data" object of a successful answer into the request's result.
 */
public interface IResponseParser<T> {
    /**
     * A throw or a null return: MtopRequestBuilder fails the stream on a throw and emits nothing
     * on null.
     */
    T parse(JSONObject data) throws Exception;
}
