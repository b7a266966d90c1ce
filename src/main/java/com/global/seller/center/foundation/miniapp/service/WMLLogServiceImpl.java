package com.global.seller.center.foundation.miniapp.service;

import com.global.seller.center.middleware.log.Logger;
import com.taobao.windmill.service.IWMLLogService;

/**
 * The host's log sink for the mini-app container: the app's log writer.
 */
public class WMLLogServiceImpl implements IWMLLogService {

    /**
     * Each level goes to the same level of the app's Logger, with tag and message unchanged.
     */
    @Override
    public void logd(String tag, String msg) {
        Logger.d(tag, msg);
    }

    @Override
    public void logi(String tag, String msg) {
        Logger.i(tag, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
