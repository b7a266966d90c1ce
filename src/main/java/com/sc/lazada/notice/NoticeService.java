package com.sc.lazada.notice;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Turns a notice's open-protocol action into the URL the navigator opens.
 */
public class NoticeService {

    /**
     * The action's "url" with the notice id and creation time added as query parameters; null
     * when the action is empty, unreadable or has no url.
     */
    public static String buildProtocolUrl(String protocolJson, String msgId, String gmtCreate) {
        if (TextUtils.isEmpty(protocolJson)) {
            return null;
        }
        try {
            // optString gives "" for a missing key, so the isEmpty check below covers it.
            String url = new JSONObject(protocolJson).optString("url");
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Appended after any query the url already has, e.g. a?x=1 becomes
            // a?x=1&msgId=…&gmtCreate=….
            return Uri.parse(url).buildUpon()
                    .appendQueryParameter("msgId", msgId)
                    .appendQueryParameter("gmtCreate", gmtCreate)
                    .build().toString();
        } catch (Exception e) {
            return null;
        }
    }
}
