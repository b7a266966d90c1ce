/*
 * Contract for a plugin that can be launched: it exposes an id, a name, an app key, a page and a
 * type bounded by PluginType. start(Context) may fail with manifest, registration, JSON or start
 * exceptions.
 */
package com.taobao.qianniu.qap.runtime;

import android.content.Context;

import com.qap.lib.base.plugin.PluginType;

import com.taobao.qianniu.qap.exceptions.QAPJsonException;
import com.taobao.qianniu.qap.exceptions.RegisterAppException;
import com.taobao.qianniu.qap.exceptions.StartAppException;

import org.json.JSONException;

public interface PluginRunnableInterface<T extends PluginType> {

    long getUniqueID();

    String getName();

    T getType();

    void start(Context context) throws QAPJsonException, RegisterAppException, JSONException, StartAppException;

    String getAppkey();

    String getPage();
}
