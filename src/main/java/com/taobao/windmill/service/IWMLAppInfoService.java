package com.taobao.windmill.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Gives the config of the mini app running in a context.
 */
public interface IWMLAppInfoService {
    /**
     * The config of the mini app whose page runs in this context.
     */
    JSONObject getAppConfig(Context context);
}
