package com.global.seller.center.middleware.ui.setting;

/**
 * Told when settings entries loaded in the background are ready to be shown again.
 */
public interface AsyncSettingMenuCallback {

    void refreshSetting();
}
