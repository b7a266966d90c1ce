/*
 * Copies a list of serialized cookies into the WebView cookie store. setCookies either hands the
 * whole list to a registered reject interceptor, or turns on acceptance, clears every stored
 * cookie, writes each parsed entry and then persists the store. parseCookie turns one object-like
 * text of comma-separated name:value attributes into a domain and a header.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.log.DebugLogger;

import com.global.seller.center.middleware.log.LZDLogBase;

import java.util.List;

/**
 * cookie管理 将cookie设置到webview
 */
public class LZCookieManager {

    /**
     * While this is set, setCookies passes the list to it and writes nothing itself. Setting it to
     * null restores normal writing.
     */
    public static RejectCookieIntercept rejectCookieIntercept;

    /**
     * add reject
     */
    public static void setRejectCookieIntercept(final RejectCookieIntercept rejectCookieIntercept) {
        LZCookieManager.rejectCookieIntercept = rejectCookieIntercept;
    }

    /**
     * 清除cookie
     */
    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * 同步cookie,设置cookie
     *
     * @param cookies 返回的cookie
     */
    public static synchronized void setCookies(final List<String> cookies) {
        // A null list changes nothing, not even the clear.
        if (cookies != null) {
            if (rejectCookieIntercept != null) {
                rejectCookieIntercept.intercept(cookies);
                return;
            }
            CookieManager.getInstance().setAcceptCookie(true);
            // Clearing first means the store holds only the new list afterwards. An entry that
            // fails to parse is logged and skipped.
            clearCookies();
            for (String cookie : cookies) {
                try {
                    Cookie parsedCookie = parseCookie(cookie);
                    CookieManager.getInstance().setCookie(parsedCookie.domain, parsedCookie.header);
                } catch (Exception e) {
                    DebugLogger.logError(LZDLogBase.Module.QAP, e.getMessage() + "", e.getMessage());
                }
            }
            // Below API 21 the sync manager persists cookies, and from 21 on flush does.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(AppContextHolder.getContext());
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

        }

    }

    /**
     * Removes at most one leading and one trailing double quote. Null comes back as null, and a
     * lone quote becomes empty.
     */
    public static String stripQuotes(final String type) {
        String header = type;
        if (header != null && header.startsWith("\"")) {
            header = header.substring(1);
        }
        if (header != null && header.endsWith("\"")) {
            header = header.substring(0, header.length() - 1);
        }
        return header;
    }

    public static Cookie parseCookie(final String cookie) throws Exception {
        // Drops the first and last characters, such as the braces of {...}, then splits on commas.
        // For example, {"name":"sid","value":"abc","path":"/"} gives the header sid=abc; path=/.
        String[] cookieArray = cookie.substring(1, cookie.length() - 1).split(",");

        String[] attr = cookieArray[0].split(":");
        // The first attribute must split on colons into exactly two parts, or parsing fails.
        if (attr.length != 2) {
            throw new Exception("Invalid cookie: missing name and value.");
        }
        String path = "";
        stripQuotes(attr[1].trim());
        String value = "";
        String name = "";
        Cookie result = new Cookie();

        for (int i = 0; i < cookieArray.length; i++) {
            String[] pair = cookieArray[i].trim().split(":");
            String attrName = stripQuotes(pair[0].trim());

            // Detect attributes that are "flags".
            if ("secure".equalsIgnoreCase(attrName)) {
                // secure is skipped before the length check, so it may appear with or without a
                // value.
                continue;
            }

            if (pair.length != 2) {
                throw new Exception("Invalid cookie: attribute not a flag or missing value.");
            }
            // domain, expires, max-age and comment are matched exactly, ignoring case. path, name
            // and value match any attribute name that contains them, with path tested first. Other
            // attributes are ignored.
            if ("domain".equalsIgnoreCase(attrName)) {
                result.domain = stripQuotes(pair[1].trim());
            } else if (attrName.contains("path")) {
                path = stripQuotes(pair[1].trim());
            } else if ("expires".equalsIgnoreCase(attrName) ||
                      "max-age".equalsIgnoreCase(attrName) ||
                      "comment".equalsIgnoreCase(attrName)) {
            } else if(attrName != null && attrName.contains("name")) {
                name = stripQuotes(pair[1].trim());
            } else if(attrName != null && attrName.contains("value")) {
                value = stripQuotes(pair[1].trim());
            }
        }
        // A missing name, value or path stays empty, which gives "=; path=" at worst.
        result.header = name + "=" + value + "; path=" + path;
        return result;
    }

    /**
     * The parsed result. domain is the target URL for setCookie and stays null if no domain
     * attribute was read.
     */
    public static class Cookie {
        /**
         * name=value; path=path
         */
        public String header;
        public String domain;
    }

    /**
     * reject cookie
     */
    public interface RejectCookieIntercept {
        /**
         * reject cookie
         */
        void intercept(List<String> cookies);
    }
}
