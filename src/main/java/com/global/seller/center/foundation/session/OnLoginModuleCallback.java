package com.global.seller.center.foundation.session;

/**
 * Told by LoginModule.notifyInitFinish that the login module has finished loading.
 */
public interface OnLoginModuleCallback {
    /**
     * Carries no arguments; the loaded state has to be read from LoginModule once this is called.
     */
    void onLoginReady();
}
