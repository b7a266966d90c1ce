/*
 * Declares a hook that checks one API call from a page and answers with a success flag, data and a
 * message.
 */
package com.taobao.windmill.bridge;

import android.content.Context;

import java.util.Map;

public interface WMLAPIValidateProcessor {
    public class ValidateResult {
        public boolean success;
        public Map<String, Object> data;
        public String message;
    }

    ValidateResult onValidate(Context context, String appId, String pageLocation, String scope, String apiName, String params);
}
