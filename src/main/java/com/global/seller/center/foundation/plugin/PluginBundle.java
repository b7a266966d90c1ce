/*
 * Bundle lifecycle hooks that keep the WebView cookie store and the session language in step with
 * the account. Login copies the session's cookies into the store, logout empties it, and a
 * language switch is saved to the session. Context attach and app creation do nothing.
 */
package com.global.seller.center.foundation.plugin;

import android.webkit.CookieManager;

import common.merchant.app.base.foundation.component.bundle.BaseBundle;
import common.merchant.app.base.foundation.session.AccountSession;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.foundation.plugin.bridge.LZCookieManager;

public class PluginBundle extends BaseBundle {

    @Override
    public String getName() {
        return "PluginBundle";
    }

    @Override
    public void attachBaseContext() {
        //not to do anything
    }

    @Override
    public void onAppCreate() {
        //not to do anything
    }

    @Override
    public void onLogin(String userId) {
        super.onLogin(userId);
        // Goes through LZCookieManager, so if a reject interceptor is registered, it receives the
        // cookies instead of the WebView store.
        LZCookieManager.setCookies(AccountSession.getCookies());
    }

    @Override
    public void onLogout(String userId) {
        super.onLogout(userId);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onSwitchLanguage(String language) {
        super.onSwitchLanguage(language);
        //切换语言
        AccountSession.setLanguage(AppContextHolder.getContext(), language);
    }
}
