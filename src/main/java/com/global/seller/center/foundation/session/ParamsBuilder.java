package com.global.seller.center.foundation.session;

import java.util.Map;

import mtopsdk.mtop.util.ReflectUtil;

/**
 * The data string of a request: the given parameters with the session's (see
 * SessionHelper.buildParams).
 */
public class ParamsBuilder {

    /**
     * A null map gives a data string with only the session's userId and sid, each only if set.
     */
    public static String build(Map<String, String> params) {
        return ReflectUtil.convertMapToDataStr(SessionHelper.buildParams(params));
    }
}
