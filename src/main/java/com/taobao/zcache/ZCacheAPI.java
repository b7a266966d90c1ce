/*
 * Bridge plugin that handles only the prefetch action. It collects the top-level keys of the JSON
 * params as package names and asks the cache core to prefetch them, reporting success, or an error
 * when no core is available.
 */
package com.taobao.zcache;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import c.w.o0.f_2;

import com.taobao.zcache.core.IZCacheCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCacheAPI extends WVApiPlugin {

	@Override
	public boolean execute(String action, String params, WVCallBackContext callback) {
		if (TextUtils.equals(action, "prefetch")) {
			IZCacheCore core = f_2.a();
			WVResult result = new WVResult();
			if (core == null) {
				callback.error(result);
			} else {
				List<String> packageNames = new ArrayList<>();
				try {
					JSONObject json = new JSONObject(params);
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						packageNames.add(it.next());
					}
				} catch (JSONException e) {
					// 忽略错误，说明传入参数不合规范
				}
				// Malformed params leave the list empty, but prefetch still runs with it and
				// success is still reported.
				core.prefetch(packageNames);
				callback.success(result);
			}
			return true;
		}
		return false;
	}

}
