/*
 * Loads notices for one category from a remote list query, turns the JSON reply into Notice
 * objects and hands them to the NoticeListCallback given at construction. It also writes notices
 * to the local database and reads them back. The reads come newest first, below a creation-time
 * bound. Both database paths fill a fixed WHERE template with String.format. The category code is
 * quoted in the template and escaped first, while user id and numbers are inserted as they are.
 * Network results arrive asynchronously through the callback; database results go to the listener
 * passed by the caller.
 */
package com.sc.lazada.notice.model;

import com.global.seller.center.middleware.core.language.LanguageManager;
import com.global.seller.center.middleware.core.utils.TextUtil;
import com.sc.lazada.notice.database.NoticeDBManager;

import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.storage.db.DBProvider;
import com.sc.lazada.notice.domain.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModel {

    /**
     * Filled in the order user id, escaped category code, creation-time bound; the bound is
     * inclusive, so a row whose gmt_create equals the given time is included.
     */
    public static final String WHERE_UID_CATEGORY_ENDTIME = " user_id=%s and category_code='%s' and gmt_create<=%s ";
    /**
     * Selects the single row for one user, category and notice id, filled in that order.
     */
    public static final String WHERE_UID_CATEGORY_NID = " user_id=%s and category_code='%s' and notice_id=%s ";

    /**
     * Receiver for network results; both response handlers check it for null, so a model built
     * with null just drops results.
     */
    public NoticeListCallback mListCallback;


    public interface NoticeListCallback {


        void onLoadListError(String categoryCode, String errorCode, String errorMsg);

        void onLoadListSuccess(String categoryCode, List<Notice> noticeList);


    }

    public NoticeModel(NoticeListCallback noticeListCallback) {
        mListCallback = noticeListCallback;
    }

    /**
     * Returns null when data, its "result" object or the "messageList" array is missing; otherwise
     * one Notice per array element, in array order, so an empty array gives an empty list.
     */
    private List<Notice> parseNoticeListJson(org.json.JSONObject data) {
        if (data == null) {
            return null;
        }
        org.json.JSONObject messageListObj = data.optJSONObject("result");
        if (messageListObj == null) {
            return null;
        }
        org.json.JSONArray messageList = messageListObj.optJSONArray("messageList");
        if (messageList == null) {
            return null;
        }
        int size = messageList.length();
        List<Notice> notices = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            org.json.JSONObject msgObject = messageList.optJSONObject(i);
            Notice noticeEntity = new Notice();
            // The id is read as a string and parsed; when it is empty the notice keeps Notice's
            // default id, and a non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            if (TextUtil.isNotEmpty(msgObject.optString("msgId"))) {
                noticeEntity.setNoticeId(Long.parseLong(msgObject.optString("msgId")));
            }
            noticeEntity.setUserId(msgObject.optLong("userId"));
            noticeEntity.setBizId(msgObject.optLong("bizId"));
            noticeEntity.setCategoryCode(msgObject.optString("categoryCode"));
            noticeEntity.setTitle(msgObject.optString("title"));
            noticeEntity.setName(msgObject.optString("name"));
            noticeEntity.setIcon(msgObject.optString("icon"));
            noticeEntity.setPicture(msgObject.optString("picture"));
            noticeEntity.setNoticeLog(msgObject.optString("notifylog"));
            // Kept as serialized JSON text; the adapter parses it again to build key-value rows.
            if (msgObject.optJSONObject("extraData") != null) {
                noticeEntity.setExtraJson(msgObject.optJSONObject("extraData").toString());
            }
            noticeEntity.setGmtCreate(msgObject.optLong("gmtCreate"));
            org.json.JSONArray contentList = msgObject.optJSONArray("content");
            if (contentList != null) {
                // Each line is followed by a newline, so ["a","b"] becomes "a\nb\n" with a
                // trailing newline; an empty array gives "".
                String contentStr = "";
                for (int j = 0; j < contentList.length(); j++) {
                    contentStr += contentList.optString(j) + "\n";
                }
                noticeEntity.setContent(contentStr);
            }
            org.json.JSONObject protocolJsonObject = msgObject.optJSONObject("openProtocolAction");
            if (protocolJsonObject != null) {
                noticeEntity.setProtocolJson(protocolJsonObject.toString());
            }
            notices.add(noticeEntity);
        }
        return notices;
    }

    /**
     * Passes each entity to updateObject with a clause selecting the stored row for the same user,
     * category and notice id; an empty list does nothing.
     */
    public void insertNoticeList(String userId, String categoryCode, List<Notice> noticeEntities) {
        for (Notice entity : noticeEntities) {

            NoticeDBManager.getInstance().getDatabase().updateObject(Notice.class
                    , entity, String.format(WHERE_UID_CATEGORY_NID,
                            userId, escapeSqlString(categoryCode), String.valueOf(entity.getNoticeId())),
                    null, null);
        }
    }

    /**
     * Sends the request and returns at once; the result comes later through mListCallback. The
     * size goes out as "number", and a start or end time of zero or less is left out of the
     * request.
     */
    public void loadNoticeList(final String categoryCode, final int size, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>(4);
        params.put("categoryCode", categoryCode);
        params.put("number", String.valueOf(size));
        if (startTime > 0) {
            params.put("startTime", String.valueOf(startTime));
        }
        if (endTime > 0) {
            params.put("endTime", String.valueOf(endTime));
        }
        params.put("language", LanguageManager.getLanguage());
        NetUtil.request("mtop.alibaba.lazada.iopnotify.message.list.query", params, new AbsMtopListener() {
            @Override
            public void onResponseError(String errorCode, String errorMesage, org.json.JSONObject jsonObject) {
                if (mListCallback != null) {
                    mListCallback.onLoadListError(categoryCode, errorCode, errorMesage);
                }
            }

            @Override
            public void onResponseSuccess(String errorCode, String errorMesage, org.json.JSONObject data) {
                LogUtil.logDebug(LZDLogBase.Module.HOME, "Notice", "data:" + data);
                // A successful reply without data returns silently, so the callback gets neither
                // success nor error.
                if (data == null) {
                    return;
                }
                if (mListCallback != null) {
                    // The parsed list may be null when the reply lacks the expected fields, and it
                    // is passed on as is.
                    mListCallback.onLoadListSuccess(categoryCode, parseNoticeListJson(data));
                }
            }
        });


    }

    /**
     * Asks for at most size rows of this user and category created at or before gmtCreate, ordered
     * newest first, delivered to listener.
     */
    public void queryNoticeList(String userId, String categoryCode, long gmtCreate, int size, DBProvider.OnListResultListener<Notice> listener) {
        NoticeDBManager.getInstance().getDatabase().queryList(Notice.class
                , String.format(WHERE_UID_CATEGORY_ENDTIME, userId, escapeSqlString(categoryCode), String.valueOf(gmtCreate)),
                null, " gmt_create desc ", size, listener);
    }

    /**
     * Doubles each single quote so the value stays inside the quoted literal, e.g. a'b becomes
     * a''b; null stays null, which String.format then prints as "null".
     */
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }


}
