/*
 * Reports screen size and navigation bar data to JavaScript as a map. The map holds width and
 * height, plus navigation keys only when a navigation bar is detected.
 */
package com.zalnotra.android.weex.module;

import android.app.Activity;

import com.zalnotra.android.weex.utils.NavigationUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Module for getting the information of Application
 */
public class LazadaApplicationModule extends WXModule {

    @JSMethod
    public void getScreenSize(JSCallback callback) {
        // A null callback skips all work.
        if(callback != null){
            Map<String, Object> screenInfo = new HashMap<>();
            boolean hasNav = false;
            int navHeight = 0;
            // All three lookups cast the instance context to Activity, and the map entries are
            // written only after all three succeed. An exception therefore leaves out screenWidth
            // and screenHeight, and if it comes after the first lookup, hasNav may be true while
            // navHeight is still 0.
            try {
                hasNav = NavigationUtils.isNavigationBarShow((Activity)mWXSDKInstance.getContext());
                navHeight = NavigationUtils.getBottomKeyboardHeight((Activity)mWXSDKInstance.getContext());
                int[] widthHeight = NavigationUtils.getAccurateScreenDpi((Activity)mWXSDKInstance.getContext());
                screenInfo.put("screenWidth", widthHeight[0]);
                screenInfo.put("screenHeight", widthHeight[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, hasNav true with navHeight 48 gives hasNavigation true and
            // navigationHeight 48; hasNav true with navHeight 0 gives hasNavigation false and no
            // height key; hasNav false adds neither key.
            if(hasNav) {
                screenInfo.put("hasNavigation", navHeight > 0);
                if (navHeight > 0) {
                    screenInfo.put("navigationHeight", navHeight);
                }
            }
            callback.invoke(screenInfo);
        }
    }
}
