package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bundle.container.common.IWMLCallback;

import java.util.Map;

/**
 * 小程序跳转逻辑实现
 *
 */

public interface IWMLNavigatorService{

    /**
     * navigate TO other miniProgram
     * @param context
     * @param ntp
     * @param extraData
     * @param callback
     */
    public void navigateToMiniProgram(Context context, String ntp, Map<String, Object> extraData, IWMLCallback<Boolean> callback);

    /**
     * navigate TO parent miniProgram
     * @param context
     * @param resultData
     */
    public boolean navigateBackMiniProgram(Context context, Map<String,Object> resultData);
 }
