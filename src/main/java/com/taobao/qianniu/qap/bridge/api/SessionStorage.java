/*
 * Exposes a per-page key/value session store to plugin pages through bridge calls, each in a
 * callback form and a synchronous form that returns the result. Every call hashes the page
 * context's space id joined with its plugin id into a page key, then reads, edits or replaces the
 * JSONObject that PageStore holds under that key. The static pushPage and popPage keep a shared
 * count of open pages per key, so the store lives on while any page with the same space and plugin
 * stays open. popPage drops the stored object only when the last counted page goes away and its
 * activity is finishing.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import shared.container.runtime.core.bridge.storage.PageStore;
import support.qap.runtime.core.utils.HashUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;
import com.taobao.qianniu.qap.container.IPageContext;

import java.util.HashMap;
import java.util.Map;

public class SessionStorage extends ApiPlugin {
    public static final String TAG = "SessionStorage";

    // Number of open pages per page key; the session data is dropped once the last page finishes.
    public static final Map<String, Integer> sSessionPageCount = new HashMap<>();

    /**
     * Starts the count at 1 when no entry exists or the stored count is below 1. Otherwise it adds
     * one, so 2 becomes 3.
     */
    public static void pushPage(IPageContext pageContext) {
        if (pageContext != null) {
            // This key formula is repeated in popPage and getPageKey, and all three must match so
            // that counting and storage refer to the same entry.
            String pageKey = HashUtils.hash(pageContext.getSpaceId() + pageContext.getPluginId());
            Integer cnt = sSessionPageCount.get(pageKey);
            cnt = cnt != null && cnt >= 1 ? cnt + 1 : 1;
            sSessionPageCount.put(pageKey, cnt);
        }
    }

    /**
     * A count above 1 is decremented, so 3 becomes 2 and the data stays. A count of 1, or a
     * missing entry, removes the counter entry instead.
     */
    public static void popPage(Activity activity, IPageContext pageContext) {
        if (pageContext != null) {
            String pageKey = HashUtils.hash(pageContext.getSpaceId() + pageContext.getPluginId());
            Integer cnt = sSessionPageCount.get(pageKey);

            if (cnt != null && cnt > 1) {
                sSessionPageCount.put(pageKey, --cnt);
            } else {
                // When the activity is null or not finishing, the counter entry is still removed
                // but the stored object is kept. A later pushPage then restarts at 1 with the old
                // data still present.
                if (activity != null && activity.isFinishing()) {
                    PageStore.remove(pageKey);
                }
                sSessionPageCount.remove(pageKey);
            }
        }
    }

    /**
     * With no page context, it logs and returns an empty string, and the calling method uses that
     * string as its PageStore key.
     */
    private String getPageKey() {
        if (getPageContext() != null) {
            return HashUtils.hash(getPageContext().getSpaceId() + getPageContext().getPluginId());
        } else {
            Log.e(TAG, "getPageKey: ");
            return "";
        }
    }

     @QAPPluginAnno(runOnUIThread = false)
     public void clear(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();
         // Removes the whole object for this page and ignores the `what` argument. It reports
         // success even when nothing was stored.
         PageStore.remove(getPageKey());
         callback.success(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object clearSync(String what) {
         PluginResult result = new PluginResult();
         PageStore.remove(getPageKey());
         return result.toResult();
     }

    @QAPPluginAnno(runOnUIThread = false)
    public void get(String what, CallbackContext callback) {
        PluginResult result = new PluginResult();

        // A missing store is treated as empty, so every requested key maps to null in the reply.
        JSONObject store = PageStore.get(getPageKey());
        if (store == null) {
            store = new JSONObject();
        }

        // Expects input like {"param":[{"key":"a"},{"key":"b"}]}. Only the "key" field of each
        // item is read.
        JSONObject params = JSON.parseObject(what);
        JSONArray param = params.getJSONArray("param");

        JSONObject data = new JSONObject();

        int len = param.size();
        for (int i = 0; i < len; i++) {
            JSONObject item = param.getJSONObject(i);
            // If the request repeats a key, both lookups write the same entry in the reply, so it
            // appears once.
            data.put(item.getString("key"), store.get(item.getString("key")));
        }
        result.setData(data);
        callback.success(result);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getItem(String what, CallbackContext callback) {
        PluginResult result = new PluginResult();

        JSONObject store = PageStore.get(getPageKey());
        if (store == null) {
            // With no store, the reply data is an empty string. With a store but an absent key, it
            // is whatever store.get returns for that key, typically null.
            result.setData((Object) "");
            callback.success(result);
            return;
        }

        JSONObject json = JSON.parseObject(what);
        Object data = store.get(json.getString("key"));
        result.setData(data);
        callback.success(result);
    }

     @QAPPluginAnno(runOnUIThread = false)
     public Object getItemSync(String what) {
         PluginResult result = new PluginResult();
         JSONObject store = PageStore.get(getPageKey());
         if (store == null) {
             result.setData((Object) "");
         } else {

             JSONObject json = JSON.parseObject(what);
             Object data = store.get(json.getString("key"));
             result.setData(data);
         }
         return result.toResult();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object getSync(String what) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         if (store == null) {
             store = new JSONObject();
         }

         JSONObject params = JSON.parseObject(what);
         JSONArray param = params.getJSONArray("param");

         JSONObject data = new JSONObject();

         int len = param.size();
         for (int i = 0; i < len; i++) {
             JSONObject item = param.getJSONObject(i);
             data.put(item.getString("key"), store.get(item.getString("key")));
         }
         result.setData(data);
         return result.toResult();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public void key(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         // Only an all-digit argument is treated as an index, so "-1" or "abc" fall to the
         // not-a-number failure.
         if (TextUtils.isDigitsOnly(what)) {
             int index = Integer.parseInt(what);

             // The index < size check ensures the walk below reaches a match. For keys yielded as
             // a, b, c, index 1 returns "b", in whatever order the store's keySet gives.
             if (store != null && index < store.size()) {
                 int cnt = 0;
                 for (String key : store.keySet()) {
                     if (index == cnt++) {
                         result.setData((Object) key);
                         break;
                     }
                 }
                 callback.success(result);
                 return;
             }
             result.setErrorCode("QAP_FAILURE");
             // The message reports size 0 when no store exists yet.
             result.setErrorMessage("index out of range size is " + (store != null ? store.size() : 0));
         } else {
             result.setErrorCode("QAP_FAILURE");
             result.setErrorMessage(what + " is not a number");

         }
         callback.fail(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object keySync(String what) {
         // Unlike key, failures are not sent separately. The error code and message travel inside
         // the returned result.
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         if (TextUtils.isDigitsOnly(what)) {
             int index = Integer.parseInt(what);

             if (store != null && index < store.size()) {
                 int cnt = 0;
                 for (String key : store.keySet()) {
                     if (index == cnt++) {
                         result.setData((Object) key);
                         break;
                     }
                 }
                 return result.toResult();
             }
             result.setErrorCode("QAP_FAILURE");
             result.setErrorMessage("index out of range size is " + (store != null ? store.size() : 0));
         } else {
             result.setErrorCode("QAP_FAILURE");
             result.setErrorMessage(what + " is not a number");
         }
         return result.toResult();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public void length(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         // The count is returned as a string, and "0" when the page has no store.
         result.setData(store == null ? "0" : (Object) String.valueOf(store.size()));
         callback.success(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object lengthSync(String what) {
         PluginResult result = new PluginResult();
         JSONObject store = PageStore.get(getPageKey());
         result.setData(store == null ? "0" : (Object) String.valueOf(store.size()));
         return result.toResult();
     }

     @Override
     public void onDestroy() {
         // Does not touch the store; clearing on page exit is done by popPage.
         super.onDestroy();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public void remove(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         // With no store, nothing is created and success is still reported.
         if (store != null) {
             JSONObject params = JSON.parseObject(what);
             // Input has the same {"param":[{"key":...}]} shape as get. The remove methods edit
             // the object returned by PageStore.get without calling put.
             JSONArray param = params.getJSONArray("param");

             int len = param.size();
             for (int i = 0; i < len; i++) {
                 JSONObject item = param.getJSONObject(i);
                 store.remove(item.getString("key"));
             }
         }

         callback.success(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public void removeItem(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         if (store != null) {
             JSONObject json = JSON.parseObject(what);
             // Input is a single {"key":...} object.
             store.remove(json.getString("key"));
         }

         callback.success(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object removeItemSync(String what) {
         PluginResult result = new PluginResult();
         JSONObject store = PageStore.get(getPageKey());
         if (store != null) {
             JSONObject json = JSON.parseObject(what);
             // Same single-key removal as removeItem, returned directly.
             store.remove(json.getString("key"));
         }

         return result.toResult();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object removeSync(String what) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         if (store != null) {
             JSONObject params = JSON.parseObject(what);
             JSONArray param = params.getJSONArray("param");

             int len = param.size();
             for (int i = 0; i < len; i++) {
                 JSONObject item = param.getJSONObject(i);
                 // Same batch removal as remove, returned directly.
                 store.remove(item.getString("key"));
             }
         }
         return result.toResult();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public void set(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         if (store == null) {
             // A fresh object is created when none is stored. The put below is what makes such an
             // object part of the page store.
             store = new JSONObject();
         }
         JSONObject params = JSON.parseObject(what);
         JSONArray param = params.getJSONArray("param");

         int len = param.size();
         for (int i = 0; i < len; i++) {
             JSONObject item = param.getJSONObject(i);
             // Items are applied in order, so a key repeated in one request ends with its last
             // value. A value of any JSON type is kept as parsed.
             store.put(item.getString("key"), item.get("value"));
         }

         // The page key is recomputed here and must equal the one used for the read above.
         PageStore.put(getPageKey(), store);

         callback.success(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public void setItem(String what, CallbackContext callback) {
         PluginResult result = new PluginResult();
         JSONObject store = PageStore.get(getPageKey());
         if (store == null) {
             store = new JSONObject();
         }
         JSONObject json = JSON.parseObject(what);
         // Input is a single {"key":...,"value":...} object. An existing key is overwritten.
         store.put(json.getString("key"), json.get("value"));
         PageStore.put(getPageKey(), store);
         callback.success(result);
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object setItemSync(String what) {
         PluginResult result = new PluginResult();
         JSONObject store = PageStore.get(getPageKey());
         if (store == null) {
             store = new JSONObject();
         }
         JSONObject json = JSON.parseObject(what);
         store.put(json.getString("key"), json.get("value"));
         // Same write as setItem, but the result is returned instead of being sent through a
         // callback.
         PageStore.put(getPageKey(), store);
         return result.toResult();
     }

     @QAPPluginAnno(runOnUIThread = false)
     public Object setSync(String what) {
         PluginResult result = new PluginResult();

         JSONObject store = PageStore.get(getPageKey());
         if (store == null) {
             store = new JSONObject();
         }
         JSONObject params = JSON.parseObject(what);
         JSONArray param = params.getJSONArray("param");

         int len = param.size();
         for (int i = 0; i < len; i++) {
             JSONObject item = param.getJSONObject(i);
             // Same batch write as set, returned directly.
             store.put(item.getString("key"), item.get("value"));
         }

         PageStore.put(getPageKey(), store);
         return result.toResult();
     }

}
