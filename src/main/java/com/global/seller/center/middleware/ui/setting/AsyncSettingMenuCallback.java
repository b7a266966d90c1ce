package com.global.seller.center.middleware.ui.setting;

/**
 * Called when setting menu items registered later are ready.
 */
public interface AsyncSettingMenuCallback {

    /**
     * Rebuild the settings list so the later items are shown.
     */
    void refreshSetting();
}
