package com.global.seller.center.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.router.api.INavigatorService;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.track.Tracker;

/**
 * What the home widgets see of their page: item clicks open the item's link, and a widget may hand
 * the page values it shows in its title bar (the shop link that the share button sends).
 */
public class HomeWidgetContext implements WidgetClickListener {

    /**
     * Checked in this order, and the first non-empty field wins. A bean with both url and link
     * opens url.
     */
    public static final String[] URL_KEYS = {"url", "reDirectUrl", "link", "callbackUrl", "href", "jumpUrl"};

    public final Context context;

    public final HomeFragmentV2 fragment;

    public HomeWidgetContext(Context context, HomeFragmentV2 fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setShareUrl(String shareUrl) {
        fragment.shareUrl = shareUrl;
    }

    /**
     * @param type kind of item (1 banner, 3 campaign, 6 seller tool ...), sent with the click event
     */
    @Override
    public void onClick(View v, Object data, int type) {
        String url = getUrl(data);
        // The click is tracked even when the item has no link.
        Tracker.trackClick(HomeTrackConstants.HOME_PAGE_NAME, HomeTrackConstants.HOME_PAGE_NAME + "_widget_click_" + type);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        INavigatorService navigatorService = ServiceManager.getInstance().getService(INavigatorService.class);
        // Without a navigator service, the click ends after tracking.
        if (navigatorService != null) {
            // The clicked view's context is preferred, with the constructor's context as the
            // fallback when no view is given.
            navigatorService.navigate(v != null ? v.getContext() : context, url);
        }
    }

    /**
     * A String item is the link itself; for a bean, the first non-empty link field is used.
     */
    public static String getUrl(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        // Beans are read through their fastjson form, so a field named in URL_KEYS counts whatever
        // the bean's class is. Data that does not become a JSON object gives null.
        Object json = JSON.toJSON(data);
        if (json instanceof JSONObject) {
            for (String key : URL_KEYS) {
                String value = ((JSONObject) json).getString(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }
}
