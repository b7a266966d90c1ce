/*
 * Implements two ILivePushProvider interfaces with one set of answers, read on each call rather
 * than cached: user and session data from LoginModule, environment and country from EnvConfig,
 * language from the default locale, plus fixed strings and the application given at construction.
 * LazadaApplication builds one and hands it to the live push runtime's init.
 */
package com.sc.lazada.app;

import android.app.Application;
import android.text.TextUtils;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.zalnotra.android.ConfigEnv;

import java.util.Locale;

import mtopsdk.mtop.intf.Mtop;

/**
 * What the live runtime asks of the app, answered from the seller's session: who is signed in,
 * the venture's country, the language, the environment and the gateway client.
 */
public class SellerLivePushProvider implements com.zalnotra.live.runtime.ILivePushProvider,
        com.zalnotra.live.anchor.runtime.ILivePushProvider {

    private final Application application;

    public SellerLivePushProvider(Application application) {
        this.application = application;
    }

    @Override
    public boolean isLogin() {
        // Signed in only when both the user ID and LoginModule's session ID are non-empty; a user
        // ID without a session reads as signed out.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(LoginModule.getInstance().getSessionId());
    }

    @Override
    public String getUserId() {
        return LoginModule.getInstance().getUserId();
    }

    @Override
    public String getSpmA() {
        return LoginModule.getSpmPrefix();
    }

    @Override
    public String getUserName() {
        return LoginModule.getInstance().getUserName();
    }

    /** The gateway environments and the app's are numbered alike (0 online). */
    @Override
    public int getEnvCode() {
        return EnvConfig.getEnvType();
    }

    @Override
    public String getLanguageCode() {
        // Only the language part of the default locale, so an en-US device gives en.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getCountryCode() {
        return EnvConfig.getCountry();
    }

    @Override
    public String getWeexUA() {
        return "LazadaSeller/android";
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Mtop getMtopInstance() {
        // Looked up from Mtop on each call by its default instance ID, with the stored application
        // as context.
        return Mtop.instance(Mtop.DEFAULT_ID, application);
    }

    @Override
    public String getAppkey() {
        return ConfigEnv.APP_KEY;
    }

    @Override
    public String getTTID() {
        return "seller@android";
    }
}
