/*
 * Keeps cookie-like key/value entries per page as one JSON string in SpStorage, stored under a
 * hash of space id plus plugin id. Each entry records a value, a path, an expiry in days and the
 * time it was written. Reads skip entries older than their expiry and return a value only when its
 * path is "/" or equals the page context's value. Every operation re-reads and rewrites the whole
 * JSON object, and each Sync variant repeats its callback twin but returns toResult(). initialize
 * must run first, because it creates the storage.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.content.Context;
import android.text.TextUtils;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import support.qap.runtime.core.bridge.storage.SpStorage;
import support.qap.runtime.core.utils.HashUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;
import com.taobao.qianniu.qap.container.IPageContext;

public class Cookie extends ApiPlugin {

    /**
     * Field names used inside each stored entry.
     */
    public static final String VALUE = "value";
    public static final String PATH = "path";
    public static final String EXPIRES = "expires";
    public static final String TIME = "time";

    /**
     * Null until initialize runs, so any earlier call fails when it reaches storage.
     */
    public SpStorage mSpMananger;

    /**
     * Returns null both when nothing is stored and when the stored string is empty. Callers treat
     * both as having no cookies.
     */
    private JSONObject getJSONObject() {
        String cookie = mSpMananger.get(getPageKey());
        if (!TextUtils.isEmpty(cookie)) {
            return (JSONObject) JSON.parseObject(cookie);
        }
        return null;
    }

    /**
     * Without a page context every call shares one fixed empty key instead of a per-page hash.
     */
    private String getPageKey() {
        if (getPageContext() != null) {
            return HashUtils.hash(getPageContext().getSpaceId() + getPageContext().getPluginId());
        } else {
            return "";
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void clear(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();

        mSpMananger.remove(getPageKey());
        callbackContext.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object clearSync(String param) {
        PluginResult pluginResult = new PluginResult();

        mSpMananger.remove(getPageKey());
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getAll(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();

        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON == null) {
            pluginResult.setData("");
            callbackContext.success(pluginResult);
        } else {
            JSONObject result = new JSONObject();
            for (String key : cookieJSON.keySet()) {
                JSONObject longValue = cookieJSON.getJSONObject(key);

                // expires 0 means the entry never expires here. For example, expires 2 gives
                // 2*24*3600*1000 = 172,800,000 ms, so an entry written 48 hours ago or earlier is
                // skipped. Skipped entries stay in storage.
                long time = longValue.getLong(TIME);
                long expires = longValue.getInteger(EXPIRES);
                if (expires != 0) {
                    if (System.currentTimeMillis() - time >= expires * 24 * 3600 * 1000)
                        continue;
                }
                String path = longValue.getString(PATH);
                // An entry is visible only if its path is "/" or equals the page context's value.
                // With no page context, only "/" entries are returned.
                if ((getPageContext() != null && TextUtils.equals(path, getPageContext().getValue())) || TextUtils.equals(path, "/")) {
                    result.put(key, longValue.get(VALUE));
                }
            }

            pluginResult.setData(result);
            callbackContext.success(pluginResult);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getAllSync(String param) {
        PluginResult pluginResult = new PluginResult();

        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON == null) {
            pluginResult.setData("");
        } else {
            JSONObject result = new JSONObject();
            for (String key : cookieJSON.keySet()) {
                JSONObject longValue = cookieJSON.getJSONObject(key);

                long time = longValue.getLong(TIME);
                long expires = longValue.getInteger(EXPIRES);
                if (expires != 0) {
                    if (System.currentTimeMillis() - time >= expires * 24 * 3600 * 1000)
                        continue;
                }
                String path = longValue.getString(PATH);
                if ((getPageContext() != null && TextUtils.equals(path, getPageContext().getValue())) || TextUtils.equals(path, "/")) {
                    result.put(key, longValue.get(VALUE));
                }
            }
            pluginResult.setData(result);
        }
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getItem(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();

        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON == null) {
            pluginResult.setData("");
            callbackContext.success(pluginResult);
        } else {
            JSONObject parse = (JSONObject) JSON.parseObject(param);
            // The entry is looked up by the request's "key" field.
            JSONObject longValue = cookieJSON.getJSONObject(parse.getString("key"));
            if (longValue == null) {
                callbackContext.success(pluginResult);
                return;
            }

            long time = longValue.getLong(TIME);
            long expires = longValue.getInteger(EXPIRES);
            if (expires != 0) {
                if (System.currentTimeMillis() - time >= expires * 24 * 3600 * 1000) {
                    callbackContext.success(pluginResult);
                    return;
                }
            }
            String path = longValue.getString(PATH);
            if ((getPageContext() != null && TextUtils.equals(path, getPageContext().getValue())) || TextUtils.equals(path, "/")) {
                pluginResult.setData(longValue.get(VALUE));
            }
            callbackContext.success(pluginResult);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getItemSync(String param) {
        PluginResult pluginResult = new PluginResult();
        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON == null) {
            pluginResult.setData("");
        } else {
            JSONObject parse = (JSONObject) JSON.parseObject(param);
            JSONObject longValue = cookieJSON.getJSONObject(parse.getString("key"));
            if (longValue == null) {
                return pluginResult.toResult();
            }

            long time = longValue.getLong(TIME);
            long expires = longValue.getInteger(EXPIRES);
            if (expires != 0) {
                if (System.currentTimeMillis() - time >= expires * 24 * 3600 * 1000) {
                    return pluginResult.toResult();
                }
            }
            String path = longValue.getString(PATH);
            if ((getPageContext() != null && TextUtils.equals(path, getPageContext().getValue())) || TextUtils.equals(path, "/")) {
                pluginResult.setData(longValue.get(VALUE));
            }
        }

        return pluginResult.toResult();
    }

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
        mSpMananger = new SpStorage(getRealContext(), Cookie.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON != null) {
            JSONObject cookie = new JSONObject();
            for (String key : cookieJSON.keySet()) {
                JSONObject value = cookieJSON.getJSONObject(key);
                int expires = value.getInteger(EXPIRES);
                long time = value.getLongValue(TIME);
                // only unexpired cookies with an expiry survive the page
                if (expires != 0 && System.currentTimeMillis() - time < (long) expires * 24 * 3600 * 1000) {
                    cookie.put(key, value);
                }
            }
            // Runs even when no entry survives, so the stored value becomes "{}" rather than being
            // removed.
            mSpMananger.put(getPageKey(), cookie.toJSONString());
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void removeItem(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();
        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON != null) {
            JSONObject parse = (JSONObject) JSON.parseObject(param);
            JSONObject longValue = cookieJSON.getJSONObject(parse.getString("key"));
            String path = parse.getString(PATH);
            // A missing entry gives a null path. A request without a path then counts as equal and
            // removes a key that is not there, which changes nothing.
            String longValuePath = longValue == null ? null : longValue.getString(PATH);
            if (TextUtils.equals(longValuePath, path)) {
                cookieJSON.remove(parse.getString("key"));
            } else if (TextUtils.isEmpty(path)) {
                if (getPageContext() != null && TextUtils.equals(longValuePath, getPageContext().getValue())) {
                    cookieJSON.remove(parse.getString("key"));
                }
            }
            mSpMananger.put(getPageKey(), cookieJSON.toJSONString());
        }
        callbackContext.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String param) {
        PluginResult pluginResult = new PluginResult();
        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON != null) {
            JSONObject parse = (JSONObject) JSON.parseObject(param);
            JSONObject longValue = cookieJSON.getJSONObject(parse.getString("key"));
            String path = parse.getString(PATH);
            String longValuePath = longValue == null ? null : longValue.getString(PATH);
            if (TextUtils.equals(longValuePath, path)) {
                cookieJSON.remove(parse.getString("key"));
            } else if (TextUtils.isEmpty(path)) {
                if (getPageContext() != null && TextUtils.equals(longValuePath, getPageContext().getValue())) {
                    cookieJSON.remove(parse.getString("key"));
                }
            }
            mSpMananger.put(getPageKey(), cookieJSON.toJSONString());
        }
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void setItem(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();
        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON == null) {
            cookieJSON = new JSONObject();
        }
        JSONObject parse = (JSONObject) JSON.parseObject(param);
        JSONObject mJSONObject = new JSONObject();
        mJSONObject.put(VALUE, parse.get(VALUE));
        if (parse.containsKey(PATH)) {
            mJSONObject.put(PATH, parse.getString(PATH));
        } else {
            // With neither a path nor a page context the entry has no path, so the read methods
            // never return it.
            if (getPageContext() != null)
                mJSONObject.put(PATH, getPageContext().getValue());
        }
        if (parse.containsKey(EXPIRES)) {
            // Setting an item again restarts its expiry, because time is rewritten with the
            // current clock.
            mJSONObject.put(EXPIRES, parse.getLongValue(EXPIRES));
            mJSONObject.put(TIME, System.currentTimeMillis());
        } else {
            mJSONObject.put(EXPIRES, 0);
            mJSONObject.put(TIME, System.currentTimeMillis());
        }
        cookieJSON.put(parse.getString("key"), mJSONObject);
        mSpMananger.put(getPageKey(), cookieJSON.toJSONString());
        callbackContext.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object setItemSync(String param) {
        PluginResult pluginResult = new PluginResult();
        JSONObject cookieJSON = getJSONObject();
        if (cookieJSON == null) {
            cookieJSON = new JSONObject();
        }
        JSONObject parse = (JSONObject) JSON.parseObject(param);
        JSONObject mJSONObject = new JSONObject();
        mJSONObject.put(VALUE, parse.get(VALUE));
        if (parse.containsKey(PATH)) {
            mJSONObject.put(PATH, parse.getString(PATH));
        } else {
            if (getPageContext() != null)
                mJSONObject.put(PATH, getPageContext().getValue());
        }
        if (parse.containsKey(EXPIRES)) {
            mJSONObject.put(EXPIRES, parse.getLongValue(EXPIRES));
            mJSONObject.put(TIME, System.currentTimeMillis());
        } else {
            mJSONObject.put(EXPIRES, 0);
            mJSONObject.put(TIME, System.currentTimeMillis());
        }
        cookieJSON.put(parse.getString("key"), mJSONObject);
        mSpMananger.put(getPageKey(), cookieJSON.toJSONString());
        return pluginResult.toResult();
    }
}
