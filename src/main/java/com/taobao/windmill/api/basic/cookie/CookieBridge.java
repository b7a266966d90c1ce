/*
 * Exposes the WebView cookie store to page script, always keyed by the URL of the page that made
 * the call. getAllObjects and read both fetch that URL's cookie string and split it into
 * name/value pairs. They differ only in output: the first returns a JSON array of {name, value}
 * objects, the second returns a name-to-value map under "data". write stores the "newCookie"
 * parameter for the same URL.
 */
package com.taobao.windmill.api.basic.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class CookieBridge extends JSBridge {

    public static final String NEW_COOKIE = "newCookie";
    public static final String DATA = "data";

    /**
     * Returns null for an empty URL without calling CookieManager.
     */
    public static String getCookie(String url) {
        String cookie = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        cookie = CookieManager.getInstance().getCookie(url);
        return cookie;
    }

    /**
     * An empty URL or a null value is ignored. Cookie acceptance is switched on if it is off
     * before the value is written.
     */
    public static void setCookie(String url, String value) {
        if (TextUtils.isEmpty(url) || value == null) {
            return;
        }
        if (!CookieManager.getInstance().acceptCookie()) {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        CookieManager.getInstance().setCookie(url, value);
    }

    @JSBridgeMethod
    public void getAllObjects(Map<String, Object> params, JSInvokeContext context) {
        String url = context.getUrl();
        String originStr = getCookie(url);
        // A null cookie string fails with Status.FAILED. An empty string succeeds with an empty
        // array, because "" splits to [""], which has no '=' and is skipped.
        if (originStr != null) {
            originStr = originStr.replace("\"", "\\\\\"");
            String[] cookiePairs = originStr.split(";");
            JSONArray cookies = new JSONArray();
            for (String pair: cookiePairs) {
                // Each pair is split at its first '=' only, so a value may itself contain '='.
                // Pairs with no value, such as "flag" or "x=", are skipped.
                String[] keyVal = pair.split("=", 2);
                if (keyVal.length > 1 && !keyVal[1].isEmpty()) {
                    JSONObject object = new JSONObject();
                    object.put("name", keyVal[0].trim());
                    object.put("value", keyVal[1].trim());
                    cookies.add(object);
                }
            }
            context.success(cookies);
        } else {
            context.failed(Status.FAILED);
        }
    }

    @JSBridgeMethod
    public void read(Map<String, Object> params, JSInvokeContext context) {
        String url = context.getUrl();
        String cookie = getCookie(url);
        ArrayMap<String, Object> ret = new ArrayMap<String, Object>();
        // Both null and empty cookie strings fail here, with an empty map. Because the map is
        // keyed by name, a duplicate name keeps its last value. For example, "a=1; b=x=y" gives
        // {a: "1", b: "x=y"}.
        if (!TextUtils.isEmpty(cookie)) {
            ArrayMap<String, String> cookies = new ArrayMap<String, String>();
            String originStr = cookie.replace("\"", "\\\\\"");
            String[] cookiePairs = originStr.split(";");
            for (String pair: cookiePairs) {
                String[] keyVal = pair.split("=", 2);
                if (keyVal.length > 1 && !keyVal[1].isEmpty()) {
                    cookies.put(keyVal[0].trim(), keyVal[1].trim());
                }
            }
            ret.put(DATA, cookies);
            context.success(ret);
        } else {
            context.failed(ret);
        }
    }

    @JSBridgeMethod
    public void write(Map<String, Object> params, JSInvokeContext context) {
        Object newCookies = params.get(NEW_COOKIE);
        // Any non-null parameter is written through its toString. The reply is an empty map,
        // whether or not the store accepted the value.
        if (newCookies != null && !TextUtils.isEmpty(newCookies.toString())) {
            ArrayMap<String, Object> ret = new ArrayMap<String, Object>();
            String url = context.getUrl();
            setCookie(url, newCookies.toString());
            context.success(ret);
        } else {
            context.failed(Status.PARAM_ERR);
        }
    }

}
