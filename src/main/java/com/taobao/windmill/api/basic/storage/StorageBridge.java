/*
 * Keeps each app's key-value storage in its own SharedPreferences file, named from the appId in
 * the invoke context's params, and exposes it to script as both callback-style and synchronous
 * calls. The callback-style getItem, removeItem and length fall back to the LegacyStorage adapter
 * when the preferences cannot be opened or the request lacks a key. getItem also falls back when
 * the key is absent from the file, so data held by the adapter stays readable. The synchronous
 * variants return a JSResult object instead of resolving, with msg and sometimes data filled in on
 * failure. Storage info reports sizes in kilobytes.
 */
package com.taobao.windmill.api.basic.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c.w.q0.f.b.j.JSResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StorageBridge extends LegacyStorage{
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String DATA = "data";
    public static final String RESULT = "result";
    public static final String MESSAGE = "msg";
    public static final String RESULT_OK = "success";
    public static final String RESULT_FAILED = "failed";
    public static final String LENGTH = "length";
    public static final String UNDEFINED = "undefined";
    // 5M bytes
    public static final long WML_LOCAL_STORAGE_LIMIT = 5 * 1024 * 1024;

    /**
     * Returns null when the invoke context has no Android context. Every caller checks this before
     * touching storage.
     */
    public static SharedPreferences getSharedPreferenceForApp(JSInvokeContext context) {
        final String appId =
                (String)context.params.get("appId");

        if (context.getContext() != null) {
            return context.getContext().
                    getSharedPreferences("wml_local_storage_"
                            + appId, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * The size sums the UTF-8 byte length of each key and value. For example, key "a" with value
     * "hello" adds 6 bytes, reported as 6 / 1024, about 0.0059 KB. limitSize uses long division:
     * 5242880 / 1024 = 5120. Returns null when the preferences are unavailable.
     */
    public static Map getSharedPreferenceInfo(JSInvokeContext context) {
        SharedPreferences sharedPreferences =
                getSharedPreferenceForApp(context);
        if (sharedPreferences != null) {
            Map<String, Object> info = new HashMap<>();
            Map<String, ?> maps = sharedPreferences.getAll();
            double currentSize = 0;
            //遍历
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                int size = 0;
                try {
                    size += ((String) entry.getValue() ).getBytes("utf-8").length; //计算value的内存大小
                    size += entry.getKey().getBytes("utf-8").length; //计算key的内存大小
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                currentSize += (double)size;
            }
            info.put("keys", maps.keySet());
            //返回时单位是KB
            info.put("currentSize",currentSize/1024);
            info.put("limitSize",WML_LOCAL_STORAGE_LIMIT/1024);
            return info;
        }
        return null;
    }

    /**
     * True only when the string parses to a JSON object. Null input and text that throws
     * JSONException both yield false.
     */
    public static boolean isJSON(String value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(value);
        } catch (JSONException ex) {
        } catch(NullPointerException ex) {
        }
        return jsonObject != null;
    }

    @JSBridgeMethod
    public void getItem(final Map<String, Object> params,
                        final JSInvokeContext context) {
        HashMap<String, Object> map = new HashMap<>();
        if (getSharedPreferenceForApp(context) != null &&
                params.containsKey(KEY)) {
            String key = (String) params.get(KEY);
            SharedPreferences sharedPreferences =
                    getSharedPreferenceForApp(context);
            // Only string values are read. Both data and value carry the stored text, for callers
            // that expect either field.
            if (sharedPreferences.contains(key)) {
                // 只兼容string 格式
                String data = sharedPreferences.getString(key ,"");
                map.put(RESULT, RESULT_OK);
                map.put(DATA, data);
                map.put(VALUE, data);
                context.resolve(map);
            } else {
                // Keys not found in this file are looked up through the legacy adapter.
                super.getItem(params, context);
            }
        } else {
            super.getItem(params, context);
        }
    }

    @JSBridgeMethod
    public void setItem(final Map<String, Object> params,
                        final JSInvokeContext context) {

        HashMap<String, Object> map = new HashMap<>();
        if (getSharedPreferenceForApp(context) != null &&
                params.containsKey(KEY) &&
                params.containsKey(VALUE)) {
            String key = (String) params.get(KEY);
            SharedPreferences sharedPreferences =
                    getSharedPreferenceForApp(context);
            // The value is stored through toString, so a number 3 is saved as "3". commit writes
            // synchronously before the resolve.
            sharedPreferences.edit().
                    putString(key,params.get(VALUE).toString()).commit();
            map.put(RESULT, RESULT_OK);
            map.put(DATA, UNDEFINED);
            context.resolve(map);
        } else {
            // Writes have no legacy fallback: missing preferences, key or value reject with result
            // "failed".
            map.put(RESULT, RESULT_FAILED);
            map.put(DATA, UNDEFINED);
            context.reject(map);
        }

    }


    @JSBridgeMethod
    public void removeItem(final Map<String, Object> params,
                       final JSInvokeContext context) {
        HashMap<String, Object> map = new HashMap<>();
        if (getSharedPreferenceForApp(context) != null &&
                params.containsKey(KEY)) {
            String key = (String) params.get(KEY);
            SharedPreferences sharedPreferences =
                    getSharedPreferenceForApp(context);
            // Removing a key that was never stored still resolves with success.
            sharedPreferences.edit().
                    remove(key).commit();
            map.put(RESULT, RESULT_OK);
            map.put(DATA, UNDEFINED);
            context.resolve(map);
        } else {
            super.removeItem(params, context);
        }
    }

    @JSBridgeMethod
    public void length(final Map<String, Object> params,
                           final JSInvokeContext context) {
        HashMap<String, Object> map = new HashMap<>();
        if (getSharedPreferenceForApp(context) != null &&
                getSharedPreferenceForApp(context).getAll() != null) {
            SharedPreferences sharedPreferences =
                    getSharedPreferenceForApp(context);
            map.put(RESULT, RESULT_OK);

            // Counts the entries in this app's file only; entries held by the legacy adapter are
            // not included.
            map.put(LENGTH, sharedPreferences.getAll().size());
            context.resolve(map);
        } else {
            super.length(params, context);
        }

    }

    @JSBridgeMethod
    public void clearStorage(Map<String, Object> params,
                             final JSInvokeContext context) {
        SharedPreferences sharedPreferences = getSharedPreferenceForApp(context);
        if (sharedPreferences != null) {
            // Clears only this app's file and leaves entries held by the legacy adapter untouched.
            sharedPreferences.edit().clear().commit();
            context.resolve("");
            return;
        }
        context.reject("context error.");
    }

    @JSBridgeMethod
    public void getStorageInfo(Map<String, Object> params,
                               final JSInvokeContext context) {
        Map<String, Object> storageInfo = getSharedPreferenceInfo(context);
        if (storageInfo != null) {
            context.resolve(storageInfo);
        } else {
            context.reject("get sharedPreferences info error.");
        }
    }

    @JSBridgeMethod
    public JSONObject clearStorageSync(Map<String, Object> params,
                                   final JSInvokeContext context) {
        SharedPreferences sharedPreferences = getSharedPreferenceForApp(context);
        if (sharedPreferences != null) {
            // commit reports whether the write succeeded, and that flag becomes the result.
            boolean res = sharedPreferences.edit().clear().commit();
            JSONObject ret = JSResult.make(res);
            if (!res) ret.put(MESSAGE, "sharedPreferences clear error.");
            return ret;
        } else {
            JSONObject ret = JSResult.make(false);
            ret.put(MESSAGE, "sharedPreferences == null");
            return ret;
        }
    }

    @JSBridgeMethod
    public JSONObject getItemSync(Map<String, Object> params, final JSInvokeContext context) {
        SharedPreferences sharedPreferences = getSharedPreferenceForApp(context);
        if (sharedPreferences != null && params.containsKey(KEY)) {
            String key = (String)params.get(KEY);
            // An empty key is rejected here, whereas the callback-style getItem has no such check.
            if (TextUtils.isEmpty(key)) {
                JSONObject ret = JSResult.make(false);
                ret.put(DATA, Status.PARAM_ERR.toString());
                ret.put(MESSAGE, "key is empty");
                return ret;
            }

            if (sharedPreferences.contains(key)) {
                String data = sharedPreferences.getString(key, "");
                JSONObject ret = JSResult.make(true);
                ret.put(VALUE,data);
                return ret;
            } else {
                JSONObject ret = JSResult.make(false);
                // msg names the missing key; for key "token" it reads "there is no token".
                ret.put(MESSAGE, "there is no " + params.get(KEY).toString());
                return ret;
            }
        } else {
            JSONObject ret = JSResult.make(false);
            ret.put(DATA, Status.PARAM_ERR.toString());
            ret.put(MESSAGE, "sharedPreferences == null or there is no key params");
            return ret;
        }
    }

    @JSBridgeMethod
    public JSONObject setItemSync(Map<String, Object> params,
                              final JSInvokeContext context) {
        SharedPreferences sharedPreferences = getSharedPreferenceForApp(context);
        if (sharedPreferences != null && params.containsKey(KEY) && params.containsKey(VALUE)) {
            String key = (String)params.get(KEY);
            String data = params.get(VALUE).toString();

            if (TextUtils.isEmpty(key))
            {
                JSONObject ret = JSResult.make(false);
                ret.put(DATA, Status.PARAM_ERR.toString());
                ret.put(MESSAGE, "key is empty");
                return ret;
            }

            // Empty values are refused here, while the callback-style setItem stores them.
            if(TextUtils.isEmpty(data))
            {
                JSONObject ret = JSResult.make(false);
                ret.put(DATA, Status.PARAM_ERR.toString());
                ret.put(MESSAGE, "value is empty");
                return ret;
            }

            sharedPreferences.edit().
                    putString(key,data).commit();

            return JSResult.make(true);
        } else {
            JSONObject ret = JSResult.make(false);
            ret.put(DATA, Status.PARAM_ERR.toString());
            ret.put(MESSAGE, "sharedPreferences == null or there is no key/data params");
            return ret;
        }
    }

    @JSBridgeMethod
    public JSONObject removeItemSync(Map<String, Object> params,
                                 final JSInvokeContext context) {
        SharedPreferences sharedPreferences = getSharedPreferenceForApp(context);
        if (sharedPreferences != null && params.containsKey(KEY)) {
            String key = (String)params.get(KEY);
            // As with removeItem, a key that is not stored still returns success.
            sharedPreferences.edit().remove(key).commit();
            return JSResult.make(true);
        } else {
            JSONObject ret = JSResult.make(false);
            ret.put(DATA, Status.PARAM_ERR.toString());
            ret.put(MESSAGE, "sharedPreferences == null or there is no key params");
            return ret;
        }
    }

    @JSBridgeMethod
    public JSONObject getStorageInfoSync(Map<String, Object> params,
                                     final JSInvokeContext context) {
        Map<String, Object> storageInfo = getSharedPreferenceInfo(context);
        if (storageInfo != null) {
            JSONObject ret = JSResult.make(true);
            // The info entries (keys, currentSize, limitSize) are merged into the success object
            // next to its result fields.
            ret.putAll(storageInfo);
            return ret;
        }
        JSONObject ret = JSResult.make(false);
        ret.put(MESSAGE, "get sharedPreferences info error.");
        return ret;
    }
}
