/*
 * Turns Weex navigation requests into app navigation: post and push start Nav jumps whose extras
 * come from a JSON options object, openBrowser passes a URL to the system view action, and
 * setResult copies JSON fields into an activity's OK result. param2Item parses a JSON menu
 * description into default toolbar entries and custom LazMenuItems, with captureName mapping icon
 * names to enum constant names and completeLink giving links an https scheme. The class keeps no
 * mutable state, so the methods can be called in any order.
 */
package com.zalnotra.android.weex.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.base.appbar.LazMenuItem;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.nav.Nav;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavUtil {
    private static final String TAG = "NavUtil";
    private static final String NO_HISTORY = "1";
    private static final String FLAG_NOHISTORY = "nohistory";
    private static final String TRANSFORM_3D = "3d";

    /**
     * Builds a POST jump: postData goes through NavUtils.utf8Decode first when dataEncodeType is
     * true, then is encoded with dataCharsetEncoder and attached as a byte array next to method
     * set to post.
     */
    public static void post(Context context, String url,
                            JSONObject jsonParams) {

        try {
            Bundle params = new Bundle();
            params.putString(Constant.METHOD, Constant.METHOD_POST);

            boolean dataEncodeType = jsonParams.optBoolean(Constant.DATA_ENCODE_TYPE, false);
            String dataCharsetEncoder = jsonParams.optString(Constant.DATA_CHARSET_ENCODER,
                    Constant.CHARSET_ENCODER);

            // With no postData key this yields null and getBytes throws; an unknown charset throws
            // as well, and either way the catch below ends the call without navigating.
            String postData = jsonParams.optString(Constant.POST_DATA, null);
            if (dataEncodeType) {
                postData = NavUtils.utf8Decode(postData);
            }
            params.putByteArray(Constant.POST_DATA, postData.getBytes(dataCharsetEncoder));

            Nav nav = Nav.t(context,url)
                         .setJumpAplusIntereptor(true)
                         .setLimitH5(true);
            nav.thenExtra()
               .putExtras(params)
               .start();
        } catch (Throwable e) {
        }
    }

    /**
     * Starts a regular jump carrying the full options plus a few extracted values, then adjusts
     * the activity transition; unlike post, an exception from Nav here is not caught.
     */
    public static void push(Context context, String url,
                            JSONObject jsonParams) {
        Bundle params = new Bundle();
        // The org.json options are re-parsed with fastjson so the map can travel as a Serializable
        // extra.
        params.putSerializable("wx_options", JSON.parseObject(jsonParams
                                                              .toString()));

        boolean needUrlEncode = jsonParams.optBoolean("needUrlEncode",false);

        // optString without a fallback gives an empty string when flag is absent, so no flag extra
        // is added then.
        String flag = jsonParams.optString(Constant.TEMP_FLAG);

        if (!TextUtils.isEmpty(flag)) {
            params.putString(Constant.TEMP_FLAG, flag);
        }

        params.putBoolean(Constant.NEED_URL_ENCODE,needUrlEncode);
        params.putByte(Constant.URL_FROM, Constant.URL_FROM_NAV);

        Nav nav = null;

        // -1 means no extra Intent flag; nohistory equal to "1", or a flag that upper-cases to
        // NO_HISTORY (e.g. "no_history"), selects FLAG_ACTIVITY_NO_HISTORY.
        int navFlagNoHistory = -1;
        try {
            String noHistory = jsonParams.optString(FLAG_NOHISTORY);
            if (!TextUtils.isEmpty(noHistory) && TextUtils.equals(noHistory,
                                                                  NO_HISTORY)) {
                navFlagNoHistory = Intent.FLAG_ACTIVITY_NO_HISTORY;
            }

            String navFlag = jsonParams.optString(Constant.TEMP_FLAG);

            if (!TextUtils.isEmpty(navFlag)) {
                navFlag = navFlag.toUpperCase();
                if (TextUtils.equals(navFlag, "NO_HISTORY")) {
                    navFlagNoHistory = Intent.FLAG_ACTIVITY_NO_HISTORY;
                }
            }

        } catch (Throwable e) {
            LLog.e(TAG, "push", e);
        }

        if (navFlagNoHistory != -1) {
            nav = Nav.t(context, url)
                     .setJumpAplusIntereptor(true)
                     .setFlags(navFlagNoHistory);
        } else {
            nav = Nav.t(context, url).setJumpAplusIntereptor(true);
        }

        nav.thenExtra()
           .putExtras(params)
           .start();

        // Runs only for an Activity context, after start has been called. animated may be a
        // Boolean or a string parsed case-insensitively, and any other value keeps the default
        // true; animated false or transform "3d" sets both animations to 0, e.g. animated "no"
        // parses to false.
        if (context instanceof Activity){
            String transform = jsonParams.optString("transform");
            Object anim = jsonParams.opt(Constant.ANIMATED);
            boolean animated = true;
            if (anim != null) {
                if (anim instanceof String) {
                    animated = Boolean.parseBoolean((String)anim);
                }else if (anim instanceof Boolean){
                    animated = (Boolean)anim;
                }
            }
            if (!animated){
                ((Activity)context).overridePendingTransition(0,0);
            }else {
                if (TRANSFORM_3D.equals(transform)){
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Any failure, such as no activity handling ACTION_VIEW for the URI, is caught and the call
     * just returns.
     */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Copies each JSON entry onto the activity's launch intent as a string extra, then stores that
     * intent and returns it as RESULT_OK; getString gives non-string values as text, e.g. 3
     * becomes "3".
     */
    public static void setResult(Activity activity, JSONObject jsonParams) {
        Intent data = activity.getIntent();
        // If reading an entry fails, the extras already copied stay and the result is still set
        // after the catch.
        try {
            Iterator<String> reIter = jsonParams.keys();
            while (reIter.hasNext()) {
                String key = reIter.next();
                String value = jsonParams.getString(key);
                if (!TextUtils.isEmpty(key)) {
                    if (!TextUtils.isEmpty(key)) {
                        data.putExtra(key, value);
                    }
                }
            }
        } catch (Throwable e) {
            jsonParams.toString();
        }

        activity.setIntent(data);
        activity.setResult(Activity.RESULT_OK, data);
    }

    // 首字母大写
    private static String captureName(String name) {
        // Null or empty input gives null. Subtracting 32 upper-cases an ASCII letter a-z, e.g.
        // "share" becomes "Share"; any other first character is shifted as well, and the later
        // enum lookup then fails.
        if (name == null || "".equals(name)) {
            return null;
        }
        char[] cs = name.toCharArray();
        if (cs == null || cs.length <= 0) {
            return null;
        }
        cs[0] -= 32;
        return String.valueOf(cs);

    }

    /**
     * Empty or null links come back unchanged; opaque URIs, with no slash after the scheme as in
     * mailto:, give null, and a hierarchical link without a scheme gets https set as its scheme.
     */
    private static String completeLink(String link) {

        if (!TextUtils.isEmpty(link)) {
            Uri linkUri = Uri.parse(link);
            if (!linkUri.isHierarchical()) {
                return null;
            }
            if (TextUtils.isEmpty(linkUri.getScheme())) {
                linkUri = linkUri.buildUpon().scheme(
                        Constant.HTTPS).build();
            }
            link = linkUri.toString();
        }
        return link;
    }

    /**
     * Parses a JSON string whose items array describes toolbar entries, then updates ttToolbar. An
     * item with an icon becomes a default enum menu when iconType is empty or enum, or a
     * LazMenuItem when it is base64; an item with only a title becomes a LazMenuItem. Each
     * LazMenuItem needs a link that completeLink leaves non-empty, or the item is dropped.
     */
    public static void param2Item(LazToolbar ttToolbar,String title, boolean isReplace) {
        try {
            List<LazMenuItem> menuItems = new ArrayList<>();
            // Malformed JSON or a missing items array throws here, before the toolbar is touched,
            // and only the stack trace is printed.
            JSONObject jo = new JSONObject(title);
            JSONArray items = jo.getJSONArray("items");
            List<LazToolbar.EDefaultMenu> defaultItems = new ArrayList<>();
            int L = items.length();
            for (int i = 0; i < L; i++) {
                JSONObject nobj = items.getJSONObject(i);
                String icon = nobj.optString("icon");
                String sTitle = nobj.optString("title");
                String link = nobj.optString("link");
                if (!TextUtils.isEmpty(icon)) {
                    // 默认图标 enum, base64
                    String iconType = nobj.optString("iconType").toLowerCase();
                    if (TextUtils.isEmpty(iconType)) {
                        iconType = "enum";
                    }
                    // Errors within one item, such as an icon name with no matching constant, skip
                    // only that item.
                    try {
                        if (TextUtils.equals(iconType, "enum")) {
                            icon = icon.toLowerCase();
                            icon = captureName(icon);
                            if (!TextUtils.isEmpty(icon)) {
                                LazToolbar.EDefaultMenu defaultMenu = LazToolbar.EDefaultMenu
                                        .valueOf(icon);
                                if (!TextUtils.isEmpty(link)) {
                                    defaultMenu.setLink(link);
                                } else {
                                    // A Share item with no link takes shareData as its link
                                    // instead, which is an empty string when that field is absent.
                                    if (defaultMenu
                                            .equals(LazToolbar.EDefaultMenu.Share)) {
                                        defaultMenu.setLink(nobj
                                                .optString("shareData"));
                                    }
                                }
                                defaultItems.add(defaultMenu);
                            }
                        } else if (TextUtils.equals(iconType, "base64")) {
                            link = completeLink(link);
                            if (!TextUtils.isEmpty(link)) {
                                menuItems.add(new LazMenuItem(icon, sTitle, link));
                            }
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    if (!TextUtils.isEmpty(sTitle)) {
                        link = completeLink(link);
                        if (!TextUtils.isEmpty(link)) {
                            menuItems.add(new LazMenuItem(icon, sTitle, link));
                        }
                    }
                }
            }
            // Without replace the menu is cleared first; each parsed default item the menu lacks is
            // then added under its own id, before the page's items.
            if (!isReplace) {
                ttToolbar.clearMenu();
            }
            for (LazToolbar.EDefaultMenu defaultMenu : defaultItems) {
                if (ttToolbar.getMenu().findItem(defaultMenu.getItemId()) == null) {
                    ttToolbar.getMenu().add(Menu.NONE, defaultMenu.getItemId(), Menu.NONE, defaultMenu.name());
                }
            }
            ttToolbar.appendActionMenus(menuItems);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
