package com.global.seller.center.foundation.router.service.component;

import android.content.Context;

import com.global.seller.center.middleware.ui.setting.AsyncSettingMenuCallback;

/**
 * What the installed business components of this build offer.
 */
public interface IComponentService {

    /**
     * The business code of this build, such as "lazada".
     */
    String getBizCode();

    /**
     * Whether the photo picker offers the camera.
     */
    boolean needCamera();

    void registerSettingItem(Context context, int type, AsyncSettingMenuCallback callback);
}
