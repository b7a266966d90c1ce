package com.global.seller.center.foundation.router.service.component;

import android.content.Context;

import com.global.seller.center.middleware.ui.setting.AsyncSettingMenuCallback;

/**
 * The business components of this build: the Lazada seller app ("lazada"; the AE build answers
 * "ae"), whose photo picker offers the camera and which adds no setting items of its own.
 */
public class ComponentService implements IComponentService {

    public static final String BIZ_CODE = "lazada";

    @Override
    public String getBizCode() {
        return BIZ_CODE;
    }

    @Override
    public boolean needCamera() {
        return true;
    }

    @Override
    public void registerSettingItem(Context context, int type, AsyncSettingMenuCallback callback) {
    }
}
