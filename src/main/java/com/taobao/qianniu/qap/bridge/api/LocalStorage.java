/*
 * Gives page scripts a key-value store, with each operation offered as a callback method and as a
 * Sync variant that returns the result. All entries of one space and plugin are kept as a single
 * JSON string in an SpStorage named after this class. Each operation loads that string into a
 * JSONObject through getJSONObject, reads or changes it, and for changes writes the whole object
 * back under the hashed page key. initialize creates the storage, so it must run before any other
 * call. Batch calls take {"param": [{"key": k, "value": v}, ...]}; single-item calls take {"key":
 * k, "value": v}.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import support.qap.runtime.core.bridge.storage.SpStorage;
import support.qap.runtime.core.utils.HashUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;
import com.taobao.qianniu.qap.container.IPageContext;

public class LocalStorage extends ApiPlugin {
    public static final String TAG = "LocalStorage";
    /**
     * Assigned in initialize; every operation dereferences it.
     */
    public SpStorage mSpMananger;

    /**
     * An empty stored value yields a fresh empty object, and any other value is parsed; changes to
     * the returned object are kept only after a later mSpMananger.put.
     */
    private JSONObject getJSONObject() {
        JSONObject jsonObject = null;
        String pageKey = getPageKey();
        String value = mSpMananger.get(pageKey);
        if (!TextUtils.isEmpty(value)) {
            jsonObject = JSON.parseObject(value);
        } else {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Uses the same hash of space id and plugin id as the database key, so each plugin in a space
     * has one JSON entry; without a page context it logs and falls back to the empty string.
     */
    private String getPageKey() {
        if (getPageContext() != null) {
            return HashUtils.hash(getPageContext().getSpaceId() + getPageContext().getPluginId());
        } else {
            Log.e(TAG, "getPageKey: ");
        }
        return "";
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void clear(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        // Removes the whole stored entry for this page key, with every key in it at once.
        mSpMananger.remove(getPageKey());
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object clearSync(String params) {
        PluginResult pluginResult = new PluginResult();
        mSpMananger.remove(getPageKey());
        // Sync variants return pluginResult.toResult() instead of replying through a callback.
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void get(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject param = JSON.parseObject(params);
        // Each requested key is put in the result even when it is absent: with stored {"a":1}, a
        // param of [{"key":"a"},{"key":"b"}] gives a → 1 and b → null.
        JSONArray array = param.getJSONArray("param");
        JSONObject resultObject = new JSONObject();
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                resultObject.put(item.getString("key"), jsonObject.get(item.getString("key")));
            }
        }
        pluginResult.setData(resultObject);
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getItem(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        // Empty-string data comes only from this branch; a key missing from the object yields null
        // data instead.
        if (jsonObject == null) {
            pluginResult.setData((Object) "");
            context.success(pluginResult);
        } else {
            JSONObject param = JSON.parseObject(params);
            String key = param.getString("key");
            pluginResult.setData(jsonObject.get(key));
            context.success(pluginResult);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getItemSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject == null) {
            pluginResult.setData((Object) "");
        } else {
            JSONObject param = JSON.parseObject(params);
            String key = param.getString("key");
            pluginResult.setData(jsonObject.get(key));
        }
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject param = JSON.parseObject(params);
        // Same lookup as get, with the result returned directly.
        JSONArray array = param.getJSONArray("param");
        JSONObject resultObject = new JSONObject();
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                resultObject.put(item.getString("key"), jsonObject.get(item.getString("key")));
            }
        }
        pluginResult.setData(resultObject);
        return pluginResult.toResult();
    }

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
        // The store name is this class's name, shared by all instances; pages are kept apart only
        // by the hashed key inside it.
        mSpMananger = new SpStorage(getRealContext(), LocalStorage.class.getName());
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void key(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        if (TextUtils.isDigitsOnly(params)) { //是否为数字
            // Signs are rejected by the digit test, so "-1" is reported as not a number; "" passes
            // that test and then makes parseInt throw, as do digit strings beyond the int range.
            int requestIndex = Integer.parseInt(params);
            int index = 0;
            if (jsonObject != null && requestIndex < jsonObject.size()) {
                // Returns the key at position requestIndex in the order keySet yields, which need
                // not be insertion order; e.g. params "1" returns whichever key iterates second.
                for (String string : jsonObject.keySet()) {
                    if (requestIndex == index) {
                        pluginResult.setData((Object) string);
                        break;
                    }
                    index++;
                }
                context.success(pluginResult);
            } else {
                pluginResult.setErrorCode("QAP_FAILURE");
                // The message reports the object's size; index appears only when the object is
                // null.
                pluginResult.setErrorMessage("index out of range size is " + (jsonObject != null ? jsonObject.size() : index));
                context.fail(pluginResult);
            }
        } else {
            pluginResult.setErrorCode("QAP_FAILURE");
            pluginResult.setErrorMessage(params + " is not a number");
            context.fail(pluginResult);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object keySync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        if (TextUtils.isDigitsOnly(params)) { //是否为数字
            // Same index lookup as key, but an out-of-range index or non-digit params is reported
            // as a failure inside the returned result.
            int requestIndex = Integer.parseInt(params);
            int index = 0;
            if (jsonObject != null && requestIndex < jsonObject.size()) {
                for (String string : jsonObject.keySet()) {
                    if (requestIndex == index) {
                        pluginResult.setData((Object) string);
                        break;
                    }
                    index++;
                }
            } else {
                pluginResult.setErrorCode("QAP_FAILURE");
                pluginResult.setErrorMessage("index out of range size is " + (jsonObject != null ? jsonObject.size() : index));
            }
        } else {
            pluginResult.setErrorCode("QAP_FAILURE");
            pluginResult.setErrorMessage(params + " is not a number");
        }
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void length(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        // The count is returned as a string, so three stored keys give "3".
        pluginResult.setData(jsonObject == null ? "0" : (Object) String.valueOf(jsonObject.size()));
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object lengthSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        pluginResult.setData(jsonObject == null ? "0" : (Object) String.valueOf(jsonObject.size()));
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void remove(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject param = JSON.parseObject(params);
            JSONArray array = param.getJSONArray("param");
            // Keys that are absent are skipped without error, and the object is written back even
            // when nothing was removed.
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    jsonObject.remove(item.getString("key"));
                }
            }
            mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        }
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void removeItem(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject param = JSON.parseObject(params);
            // Removes one key and rewrites the whole entry; removing a key that is not there still
            // rewrites it unchanged.
            String key = param.getString("key");
            jsonObject.remove(key);
            mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        }
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        // Same single-key removal as removeItem, with the result returned directly.
        if (jsonObject != null) {
            JSONObject param = JSON.parseObject(params);
            String key = param.getString("key");
            jsonObject.remove(key);
            mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        }
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object removeSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject param = JSON.parseObject(params);
            // Same batch removal as remove, with the result returned directly.
            JSONArray array = param.getJSONArray("param");
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    jsonObject.remove(item.getString("key"));
                }
            }

            mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        }
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void set(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject param = JSON.parseObject(params);
        // Values keep their JSON types; an existing key is overwritten, and a later duplicate in
        // the same array wins: [{"key":"a","value":1},{"key":"a","value":2}] stores a → 2.
        JSONArray array = param.getJSONArray("param");
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                jsonObject.put(item.getString("key"), item.get("value"));
            }
        }
        mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void setItem(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject param = JSON.parseObject(params);
        // Adds or overwrites one key, then persists the whole object.
        jsonObject.put(param.getString("key"), param.get("value"));
        mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object setItemSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject param = JSON.parseObject(params);
        // Same single-key write as setItem, with the result returned directly.
        jsonObject.put(param.getString("key"), param.get("value"));
        mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        return pluginResult.toResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object setSync(String params) {
        PluginResult pluginResult = new PluginResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject param = JSON.parseObject(params);
        // Same batch write as set, with the result returned directly.
        JSONArray array = param.getJSONArray("param");
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                jsonObject.put(item.getString("key"), item.get("value"));
            }
        }
        mSpMananger.put(getPageKey(), jsonObject.toJSONString());
        return pluginResult.toResult();
    }

}
