/*
 * Opens onboarding pages. requestTodoTask builds the to-do url from the environment prefix and
 * reports through the callback whether Dragon could open it. handleAction opens a notification's
 * href, first appending its data as a query parameter, through the navigator service that open
 * looks up.
 */
package com.global.seller.center.onboarding.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.router.api.INavigatorService;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;
import com.framework.service.core.manager.ServiceManager;

/**
 * Onboarding service: opens the onboarding task screen (the to-do cards) for a to-do domain, and
 * runs the onboarding actions that home notifications carry.
 */
public class OnboardingService implements IOnboardingService {

    public static final String PATH_ONBOARDING_TASK = "/todo";

    @Override
    public void requestTodoTask(Context context, String domain, IOnboardingCallback callback) {
        String url = Uri.parse(AppEnvironment.getUrlPrefix() + PATH_ONBOARDING_TASK).buildUpon()
                .appendQueryParameter("domain", domain).build().toString();
        // The boolean from start() decides whether the callback gets onSuccess or onCancel.
        boolean opened = Dragon.navigation(context, url).start();
        if (callback != null) {
            if (opened) {
                callback.onSuccess();
            } else {
                callback.onCancel();
            }
        }
    }

    @Override
    public void handleAction(Context context, String href, Object data) {
        if (TextUtils.isEmpty(href)) {
            return;
        }
        String url = href;
        // String data is appended as it is, and any other object as its JSON text. For example, a
        // map with id 1 becomes data={"id":1} in encoded form.
        if (data != null) {
            url = Uri.parse(href).buildUpon().appendQueryParameter("data", data instanceof String ? (String) data : JSON.toJSONString(data)).build().toString();
        }
        open(context, url);
    }

    /**
     * Returns false when no INavigatorService is registered. True means only that the url was
     * handed to the navigator.
     */
    public boolean open(Context context, String url) {
        INavigatorService navigatorService = ServiceManager.getInstance().getService(INavigatorService.class);
        if (navigatorService == null) {
            return false;
        }
        navigatorService.navigate(context, url);
        return true;
    }
}
