/*
 * Reads one network timeout for the current app from the networkTimeout object of the app config
 * supplied by the registered IWMLAppInfoService, choosing the key from the NetworkTimeout value
 * passed in. The result falls back to 0 whenever the service, the config, the networkTimeout
 * object or the chosen key is absent.
 */
package com.taobao.windmill.api.basic.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLAppInfoService;

public class AppConfigUtils {
    /**
     * Each constant selects one key: REQUEST reads request, CONNECT_SOCKET reads connectSocket,
     * UPLOAD reads uploadFile and DOWNLOAD reads downloadFile.
     */
    public enum NetworkTimeout {
        REQUEST,
        CONNECT_SOCKET,
        UPLOAD,
        DOWNLOAD,
    }

    public static int getNetworkTimeout(NetworkTimeout timeout, Context context) {
        // 0 is the fallback for every missing step, so callers cannot tell a configured 0 from no
        // configuration.
        int result = 0;
        IWMLAppInfoService appInfoService = WMLServiceManager.getService(IWMLAppInfoService.class);
        if(appInfoService != null){
            JSONObject appConfig = appInfoService.getAppConfig(context);
            if (appConfig != null && appConfig.containsKey("networkTimeout")) {
                JSONObject networkTimeout = appConfig.getJSONObject("networkTimeout");
                if (networkTimeout != null) {
                    switch (timeout) {
                        case REQUEST:
                            if (networkTimeout.containsKey("request")) {
                                result = networkTimeout.getIntValue("request");
                            }
                            break;
                        case CONNECT_SOCKET:
                            if (networkTimeout.containsKey("connectSocket")) {
                                result = networkTimeout.getIntValue("connectSocket");
                            }
                            break;
                        case UPLOAD:
                            if (networkTimeout.containsKey("uploadFile")) {
                                result = networkTimeout.getIntValue("uploadFile");
                            }
                            break;
                        case DOWNLOAD:
                            if (networkTimeout.containsKey("downloadFile")) {
                                result = networkTimeout.getIntValue("downloadFile");
                            }
                            break;
                    }
                }
            }
        }
        return result;
    }
}
