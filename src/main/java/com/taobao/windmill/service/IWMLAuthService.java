package com.taobao.windmill.service;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;

/**
 * The host's API licences for mini apps: the host's own app key, the licences a launched app holds,
 * and the check its API calls go through. Optional: with none, no call is checked.
 */
public interface IWMLAuthService {
    String getAppKey();

    /**
     * The licences come as one string, for the app with this app key.
     */
    void onLicenseLaunch(String appKey, String licenses);

    /**
     * The check each API call goes through.
     */
    WMLAPIValidateProcessor getValidator();
}
