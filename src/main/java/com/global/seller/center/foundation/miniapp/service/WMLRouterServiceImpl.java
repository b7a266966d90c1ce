package com.global.seller.center.foundation.miniapp.service;

import android.content.Context;
import android.os.Bundle;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.windmill.service.IWMLRouterService;

/**
 * The host's url opener for mini apps: the app's navigator (a screen the url names, else the plugin
 * container); feedback opens the app's feedback screen.
 */
public class WMLRouterServiceImpl implements IWMLRouterService {
    public static final String FEEDBACK_URL = "lazadaseller://com.sc.lazada/feedback";

    @Override
    public void openURL(Context activityContext, String url, Bundle bundle) {
        INavigatorService navigator = ServiceManager.getInstance().getService(INavigatorService.class);
        // With no navigator service registered, the url is dropped without any error.
        if (navigator != null) {
            navigator.navigate(activityContext, url, bundle);
        }
    }

    @Override
    public void openURL(Context context, String url) {
        openURL(context, url, null);
    }

    @Override
    public void openFeedback(Context context, String userName, String contact, String openId, String appId, String nativeId) {
        // Only the app id and the contact reach the feedback screen. The user name, open id and
        // native id are not passed on.
        Bundle extras = new Bundle();
        extras.putString("appId", appId);
        extras.putString("contact", contact);
        openURL(context, FEEDBACK_URL, extras);
    }
}
