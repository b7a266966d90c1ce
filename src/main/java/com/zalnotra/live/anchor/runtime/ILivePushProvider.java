/*
 * Declares what a host app supplies to the live push runtime: login state, user identity, locale,
 * environment code, app keys, the Application and an Mtop client.
 */
package com.zalnotra.live.anchor.runtime;

import android.app.Application;

import mtopsdk.mtop.intf.Mtop;

public interface ILivePushProvider {

    boolean isLogin();

    String getUserId();
    String getSpmA();
    String getUserName();

    int getEnvCode();

    String getLanguageCode();

    String getCountryCode();

    String getWeexUA();


    Application getApplication();

    Mtop getMtopInstance();

    String getAppkey();

    String getTTID();
}
