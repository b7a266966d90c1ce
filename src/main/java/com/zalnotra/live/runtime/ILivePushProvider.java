/*
 * Host-supplied context: an Mtop instance, the Application, user and login state, app key, TTID,
 * environment code, locale, Weex UA and SpmA.
 */
package com.zalnotra.live.runtime;

import android.app.Application;

import mtopsdk.mtop.intf.Mtop;

public interface ILivePushProvider {
    Mtop getMtopInstance();

    Application getApplication();

    String getUserName();

    String getUserId();

    String getAppkey();

    String getTTID();

    boolean isLogin();

    int getEnvCode();

    String getCountryCode();

    String getLanguageCode();

    String getWeexUA();

    String getSpmA();
}
