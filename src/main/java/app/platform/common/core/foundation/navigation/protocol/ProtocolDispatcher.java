/*
 * Turns a server-sent action into navigation. dispatch picks the target URL out of the text and
 * hands it to the INavigatorService found through ServiceManager, opening it with the application
 * context. It answers true only when the URL was handed to the navigator.
 */
package app.platform.common.core.foundation.navigation.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.router.api.INavigatorService;

/**
 * Runs an action protocol sent by the server: a JSON object whose "url" (or "href") is opened,
 * or a plain link.
 */
public class ProtocolDispatcher {

    public static final ProtocolDispatcher INSTANCE = new ProtocolDispatcher();

    public static ProtocolDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean dispatch(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        String url = protocol;
        // Text that starts with "{" after trimming is read as JSON. For example, {"href":"a"}
        // gives a because "url" is missing. Any other text is used whole as the URL, and malformed
        // JSON makes parseObject throw out of dispatch.
        if (protocol.trim().startsWith("{")) {
            JSONObject action = JSON.parseObject(protocol);
            url = action.getString("url");
            if (TextUtils.isEmpty(url)) {
                url = action.getString("href");
            }
        }
        INavigatorService navigatorService = ServiceManager.getInstance().getService(INavigatorService.class);
        // Answers false when neither key gives a URL or no navigator service is registered.
        if (TextUtils.isEmpty(url) || navigatorService == null) {
            return false;
        }
        navigatorService.navigate(AppContextHolder.getContext(), url);
        return true;
    }
}
