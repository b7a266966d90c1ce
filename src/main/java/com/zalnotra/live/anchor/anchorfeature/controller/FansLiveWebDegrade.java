/*
 * Picks the fragment class, Weex or H5, that should open a URL, and rewrites the target URL into a
 * Bundle. The first choice comes from the outer URL. The target is the __original_url__ query
 * value, or the URL itself when that value is absent, and its scheme decides the rewrite. A
 * missing scheme gets the request scheme. The custom scheme is mapped to a real host and path. Any
 * other scheme is kept. loader() returns null when a custom-scheme URL lacks required parts, and
 * getExtras() stays null until loader() reaches its end.
 */
package com.zalnotra.live.anchor.anchorfeature.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnotra.android.i18n.Country;
import com.zalnotra.android.rocket.constant.WXVConfig;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.h5.LazLiveH5Fragment;
import com.zalnotra.live.weex.LazLiveWeexFragment;

public class FansLiveWebDegrade {
    private static final String TAG = FansLiveWebDegrade.class.getCanonicalName();
    private static final String URL_PATH_SPLIT = "/";
    private static final String URL_LAZADA_WEB = "/web";


    private String url;
    private Context mContext;
    /**
     * Filled only by a loader() call that returns a class; null before that and after any early
     * null return.
     */
    private Bundle extras;

    public FansLiveWebDegrade(String url, Context mContext) {
        this.url = url;
        this.mContext = mContext;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Class loader() {
        Uri uri = Uri.parse(url);
        String original_url = uri.getQueryParameter("__original_url__");
        if (TextUtils.isEmpty(original_url)) {
            original_url = url;
        }
        boolean isWeex = false;
        String path = uri.getPath();
        if (uri.getBooleanQueryParameter("wh_weex", false)) {//走包内weex
            isWeex = true;
        }
        // This path forces H5 even when the outer URL carries wh_weex=true.
        if (TextUtils.equals(path, "/_lzd_h5_")) {//h5容器
            isWeex = false;
        }
        if (isWeex) {
            if (TextUtils.equals(path, "/_lzd_weex_")) {//weex容器
                isWeex = true;
            } else {
                isWeex = true;
            }
        }

        Class cls = isWeex ? LazLiveWeexFragment.class : LazLiveH5Fragment.class;
        uri = Uri.parse(original_url);
        String scheme = uri.getScheme();
        // A scheme-less target only gains the request scheme and keeps the class chosen from the
        // outer URL.
        if (TextUtils.isEmpty(scheme)) {
            scheme = WXVConfig.REQUEST_SCHEME;
            uri = uri.buildUpon().scheme(scheme).build();
        } else if (TextUtils.equals(scheme, "lazada")) {
            // The host holds the short country key, and an empty host or path aborts with null.
            String shortCountry = uri.getHost();//取出第一个小区关键字
            if (TextUtils.isEmpty(shortCountry)) {
                return null;
            }
            String urlPath = uri.getPath();
            if (TextUtils.isEmpty(urlPath)) {
                return null;
            }
            Uri.Builder builder = uri.buildUpon();
            //语义化url: lazada://xx/path，不含国家
            if (!urlPath.startsWith(URL_LAZADA_WEB)) {
                // A path not starting with /web keeps its host and path; only the scheme changes.
                builder.scheme(WXVConfig.REQUEST_SCHEME);
            } else {
                //语义化url: lazada://xx/web/xx/path，含国家: http://xx_domain/path
                String[] paths = urlPath.split(URL_PATH_SPLIT);
                // For example, /web/xx/a/b splits into "", "web", "xx", "a", "b". paths[2] is the
                // long country key and the rebuilt path is a/b. A bare /web yields two parts and
                // returns null.
                if (paths == null) {
                    return null;
                }
                int pathLen = paths.length;
                if (pathLen < 3) {
                    return null;
                }

                String longCountry = paths[2];//取出第二个小区关键字
                if (TextUtils.isEmpty(longCountry)) {
                    return null;
                }

                // The country comes from the lowercased host, and the domain is looked up with the
                // lowercased long key plus a fixed suffix. An empty result returns null.
                Country country = Country.valueOfCode(shortCountry.toLowerCase());
                //切换国家服务地址
                String authority = country.getDomain(longCountry.toLowerCase() + ".lazada");
                if (TextUtils.isEmpty(authority)) {
                    return null;
                }
                builder.authority(authority);

                StringBuffer urlPathBuffer = new StringBuffer();
                for (int index = 3; index < pathLen; index++) {
                    urlPathBuffer.append(paths[index]);
                    if (index < pathLen - 1) {
                        urlPathBuffer.append(URL_PATH_SPLIT);
                    }
                }
                builder.path(urlPathBuffer.toString());
                builder.scheme(WXVConfig.REQUEST_SCHEME);
            }

            // Here wh_weex on the target URL decides. When false it forces H5; when true the class
            // picked from the outer URL is kept.
            isWeex = uri.getBooleanQueryParameter("wh_weex", false);
            if (!isWeex) {
                // without wh_weex the target URL always opens in the H5 container
                cls = LazLiveH5Fragment.class;
                String hybrid = uri.getQueryParameter("hybrid");
                if (TextUtils.isEmpty(hybrid)) {
                    // hybrid=1 is added only when hybrid is absent or empty, so an existing value
                    // is never duplicated.
                    builder.appendQueryParameter("hybrid", "1");
                }
            }
            uri = builder.build();
        } else {
            // Other schemes get the same H5 and hybrid rule with no host or path rewrite.
            isWeex = uri.getBooleanQueryParameter("wh_weex", false);
            if (!isWeex) {
                cls = LazLiveH5Fragment.class;
                Uri.Builder builder = uri.buildUpon();
                String hybrid = uri.getQueryParameter("hybrid");
                if (TextUtils.isEmpty(hybrid)) {
                    builder.appendQueryParameter("hybrid", "1");
                }
                uri = builder.build();
            }
            LLog.w(TAG, "have not updateDragonUri");
        }

        extras = new Bundle();
        // The final URI replaces original_url and is stored in the Bundle, along with a fixed byte
        // marker.
        original_url = uri.toString();
        extras.putString("__original_url__", original_url);
        extras.putByte("_from_web_activity_", (byte) 49);
        return cls;
    }
}
