/*
 * Lets the host app supply the SDK with its mtop client, the spmA value, app business code, locale
 * codes, and current user and shop.
 */
package com.zalnotra.android.videosdk.runtime;

import mtopsdk.mtop.intf.Mtop;

public interface IVideoSDKRuntimeProvider {

    Mtop getMtopInstance();

    String getSpmA();

    String getAppBizCode();

    String getCountryCode();

    String getLanguageCode();

    String getUserId();

    String getUserName();

    long getShopId();
}
