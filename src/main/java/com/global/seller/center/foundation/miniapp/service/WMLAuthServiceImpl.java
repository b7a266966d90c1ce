package com.global.seller.center.foundation.miniapp.service;

import android.content.Context;
import android.text.TextUtils;

import lib.wml.core.bundle.wopc.cache.LicenseCache;
import lib.wml.core.bundle.wopc.util.LicenseUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.service.IWMLAuthService;
import com.wml.core.bundle.auth.AuthorizeHelper;
import com.wml.core.bundle.common.utils.PreferenceUtils;

/**
 * The host's authorization service for the mini-app container: a launched app's licenses are kept
 * for its scope checks, and a call to an API licensed to a scope the user turned off is refused.
 * The host has no app key of its own, so packages are not kept to host keys.
 */
public class WMLAuthServiceImpl implements IWMLAuthService {

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public void onLicenseLaunch(String appKey, String licenses) {
        // An app launched without an app key or without licenses keeps whatever licenses were
        // cached for it before; nothing is parsed.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(licenses)) {
            LicenseCache.put(appKey, LicenseUtils.parseLicenses(JSON.parseObject(licenses)));
        }
    }

    @Override
    public WMLAPIValidateProcessor getValidator() {
        return new WMLAPIValidateProcessor() {
            @Override
            public ValidateResult onValidate(Context context, String appKey, String module, String method, String params, String options) {
                ValidateResult result = new ValidateResult();
                // Allowed by default. A call is refused only when its API has a licensed scope
                // whose stored value is the denied value; no cached licenses, no license for the
                // API, or an empty scope all pass.
                result.success = true;
                LicenseList list = LicenseCache.get(appKey);
                // Windmill APIs are looked up by module and method joined with a dot: module a and
                // method b give "a.b".
                License license = list == null ? null
                        : list.getLicense(LicenseUtils.getApiTypeKey(ApiType.WINDMILL_API), module + "." + method);
                if (license != null && !TextUtils.isEmpty(license.scope)) {
                    // An unset scope value reads as empty, so a scope the user never decided on
                    // does not block the call.
                    String value = PreferenceUtils.getString(context, AuthorizeHelper.getScopeKey(license.scope, appKey,
                            AuthorizeHelper.isLocalScope(license.scope, appKey)), "");
                    if (AuthorizeHelper.VALUE_DENIED.equals(value)) {
                        result.success = false;
                        result.message = "scope " + license.scope + " is turned off";
                    }
                }
                return result;
            }
        };
    }
}
