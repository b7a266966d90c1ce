package com.taobao.windmill.module.base;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * js native call context.
 *
 */
public abstract class JSInvokeContext<T> {
    /**
     * Only this exact event name is routed to fireGlobalEvent by dispatchEvent; any other name
     * fires a normal event.
     */
    private static final String EVENT_NAME_GLOBAL = "globalEvetName";

    public WeakReference<Context> contextRef;
    public T target;
    public String apiName;
    public EventProxy eventProxy;
    public Map<String, String> stringParams;
    public Map<String, Object> attachments;
    /** Values of the calling app (appId, ...), set by the container. */
    public Map<String, Object> params = new HashMap<>();
    public Map<String, Object> extras = new HashMap<>();
    public String url;

    // for JSBridge internal using
    @Nullable
    public Status status = null;

    public JSInvokeContext(T target) {
        this.target = target;
    }

    public abstract void onResponse(Map<String, Object> data);

    public abstract void onInvoke(Map<String, Object> param);

    /**
     * complete the invoke with the given status and empty data.
     *
     * @param status
     */
    public void completeWithStatus(Status status) {
        // A fresh mutable map is passed so the "status" key can be added to it.
        completeWithData(status, new HashMap<String, Object>());
    }

    /**
     * A Map payload is mutated in place by adding "status", so callers must pass a writable map
     * and expect a "status" key to overwrite theirs. Any other payload, including null, is wrapped
     * as {"status": ..., "data": data}.
     */
    public void completeWithData(Status status, Object data){
        this.status = status;
        if (data instanceof Map) {
            ((Map) data).put("status", status.statusText());

            onResponse((Map<String, Object>) data);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status.statusText());
            map.put("data", data);
            onResponse(map);
        }
    }

    /**
     * this method complete the invoke with failed status.
     * you should call this method to return a "Failed" result.
     *
     * @param failInfo
     */
    public void fail(Object failInfo) {
        // Goes through completeWithData, so a Map failInfo gets its own "status" key set to the
        // failed text.
        completeWithData(Status.FAILED, failInfo);
    }

    /**
     * @param eventName dispatch event name
     * @param data      event data
     */
    public void dispatchEvent(String eventName, Map<String, Object> data) {
        if (eventProxy != null) {

            if (EVENT_NAME_GLOBAL.equals(eventName)) {
                eventProxy.fireGlobalEvent(eventName, data);
            } else {
                eventProxy.fireEvent(eventName, data);
            }
        }
    }

    /**
     * Always fires as a global event, whatever the name, unlike dispatchEvent.
     */
    public void fireGlobalEvent2(String eventName, Map<String, Object> data) {
        if (eventProxy != null) {
            eventProxy.fireGlobalEvent(eventName, data);
        }
    }

    /**
     * for context.
     *
     * @return
     */
    @Nullable
    public Context getContext() {
        // The context is held weakly, so this returns null once it is collected or was never set.
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * get target.
     *
     * @return
     */
    public T getTarget() {
        return target;
    }

    /**
     * for api name.
     *
     * @return api name
     */
    public String getApiName() {
        return apiName;
    }

    /**
     * get status
     *
     * @return
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public Status getStatus() {
        return status;
    }

    /**
     * this method complete the invoke with success status.
     * you should call this method to return a "succeed" result.
     *
     * @param result
     */
    public void succeed(Object result) {
        // Same wrapping rules as completeWithData with the success status: a Map is mutated,
        // anything else becomes the "data" entry.
        status = Status.SUCCESS;
        if (result instanceof Map) {
            ((Map) result).put("status", status.statusText());
            onResponse((Map<String, Object>) result);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("status", status.statusText());
            map.put("data", result);
            onResponse(map);
        }
    }

    /** Fails with the given status and no data. */
    public void fail(Status status) {
        completeWithStatus(status);
    }

    /** Fails with the given status and data. */
    public void fail(Status status, Object data) {
        completeWithData(status, data);
    }

    /* The other names the bridges call the same answers by. */

    public void success(Object result) {
        succeed(result);
    }

    public void successText(String text) {
        succeed(text);
    }

    public void resolve(Object result) {
        succeed(result);
    }

    public void b(Object result) {
        succeed(result);
    }

    public void failed(Object failInfo) {
        fail(failInfo);
    }

    public void failed(Status status) {
        completeWithStatus(status);
    }

    public void failed(Status status, Object data) {
        completeWithData(status, data);
    }

    public void failedWithStatus(Status status) {
        completeWithStatus(status);
    }

    public void failedWithStatus(Status status, Object data) {
        completeWithData(status, data);
    }

    /** Fails with the given status and {"message": message}. */
    public void failedWithMessage(Status status, String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("message", message);
        completeWithData(status, data);
    }

    public void reject(Object failInfo) {
        fail(failInfo);
    }

    public void reject(Status status) {
        completeWithStatus(status);
    }

    public void error(Object failInfo) {
        fail(failInfo);
    }

    public void error(Status status, Object data) {
        completeWithData(status, data);
    }

    public void a(Object failInfo) {
        fail(failInfo);
    }

    public void a(Status status) {
        completeWithStatus(status);
    }

    public void a(Status status, Object data) {
        completeWithData(status, data);
    }

    /** The page's host: the Android context the call came from (the mini app's screen). */
    public Context getHost() {
        return getContext();
    }

    public Context a_5() {
        return getContext();
    }

    public String getUrl() {
        return url;
    }

    public JSInvokeContext setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Short name of {@link #completeWithData(Status, Object)} that bridges call. */
    public void d(Status status, Object data) {
        completeWithData(status, data);
    }

    /** Short name of {@link #fail(Object)} that bridges call. */
    public void e(Object failInfo) {
        fail(failInfo);
    }

    /** Short name of {@link #getContext()} that bridges call. */
    public Context h() {
        return getContext();
    }

    /** Short name of {@link #succeed(Object)} that bridges call. */
    public void l(Object result) {
        succeed(result);
    }

    /* Builder */

    /**
     * used for android context
     *
     * @see Context
     */
    public JSInvokeContext setContext(Context context) {
        // Held through a WeakReference so this context does not keep the Android Context alive.
        this.contextRef = new WeakReference<>(context);
        return this;
    }

    /**
     * bind a event proxy for firing event
     *
     * @param proxy
     * @return
     */
    public JSInvokeContext setEventProxy(EventProxy proxy) {
        this.eventProxy = proxy;
        return this;
    }

    /**
     * for string param.
     *
     * @param key
     * @param value
     * @return
     */
    public JSInvokeContext addStringParam(String key, String value) {
        // Created lazily, so stringParams stays null until the first string parameter is added.
        if (this.stringParams == null) {
            this.stringParams = new HashMap<>();
        }
        stringParams.put(key, value);
        return this;
    }

    /**
     * api name
     *
     * @param apiName
     * @return
     */
    public JSInvokeContext setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    /**
     * Event delegate for js call context.
     */
    public static interface EventProxy {
        void fireEvent(String eventName, Map<String, Object> data);

        void fireGlobalEvent(String eventName, Map<String, Object> data);
    }
}
