package com.global.seller.center.middleware.ui.setting;

/**
 * Told when settings entries registered later have changed and the lists need binding again.
 */
public interface AsyncSettingMenuCallback {
    void refreshSetting();
}
