/*
 * Keeps configuration values fetched from the mtop API in the default KeyValueStore and serves
 * them, with Orange as the fallback. Reads go through getConfig2, which returns the stored value
 * at once. It also starts fetchRemoteConfig when the last fetch is older than five minutes or no
 * fetch has completed. fetchRemoteConfig parses the response's model text into key=value lines and
 * writes each pair into the store, so newly fetched values appear on later reads. The volatile
 * flags fetching and configLoaded, together with lastFetchTime, decide when a new request may
 * start.
 */
package com.global.seller.center.middleware.net.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.KeyValueStore;
import com.global.seller.center.middleware.core.helper.MiddlewareHelper;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.log.DebugLogger;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.taobao.orange.OrangeConfig;

import org.json.JSONObject;

public class LazadaConfigManager {
    public static String TAG = "LazadaConfigManager";
    /**
     * Starts at construction time, so right after startup the age check in getConfig2 does not
     * pass and only configLoaded being false triggers the first fetch.
     */
    public long lastFetchTime = SystemClock.elapsedRealtime();
    /**
     * Set only after a successful response; an error leaves it false, so the next getConfig2 call
     * tries again.
     */
    public volatile boolean configLoaded = false;
    /**
     * Blocks a second request while one is in flight; both response callbacks clear it.
     */
    public volatile boolean fetching = false;

    public static LazadaConfigManager instance = new LazadaConfigManager();

    public static LazadaConfigManager getInstance() {
        return instance;
    }

    /**
     * When false, fetchRemoteConfig logs and returns without a request, leaving stored values and
     * Orange as the only sources.
     */
    public volatile boolean apiConfigEnabled = true;

    public void setApiConfigEnabled(boolean enable) {
        this.apiConfigEnabled = enable;
    }

    public void fetchRemoteConfig() {
        if (!apiConfigEnabled) {
            DebugLogger.warn(TAG, "not enable get config from api");
            return;
        }
        // Requests are made only when the environment reports the setting page; elsewhere the call
        // does nothing and the flags stay unchanged.
        if (MiddlewareHelper.getInstance().getEnvironment().isLazadaSettingPage()) {
            if (!fetching) {
                fetching = true;
                NetUtil.request("mtop.lazada.lsms.config.default.get", null, new DegradeMtopListener() {
                    @Override
                    public void onResponseError(String api, String code, JSONObject msg) {
                        fetching = false;
                    }

                    @Override
                    public void onResponseSuccess(String api, String apiVersion, JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // Updated on any non-null response, even one with an empty model,
                            // which restarts the five-minute window.
                            lastFetchTime = SystemClock.elapsedRealtime();
                            String modelStr = jsonObject.optString("model");
                            if (StringChecker.isNotEmpty(modelStr)) {
                                // For example, model text "a=1" CRLF "b=2" gives two lines here;
                                // the same text joined by bare LF yields a single element and
                                // falls through to the re-split below.
                                String[] modelFields = modelStr.split("\\r\\n");
                                // 没有 \r\n 时按 \n 拆分
                                if (modelFields == null || modelFields.length <= 1) {
                                    modelFields = modelStr.split("\\n");
                                }
                                if (modelFields != null && modelFields.length > 0) {
                                    for (String str : modelFields) {
                                        // Only lines that split into exactly two pieces are kept:
                                        // "x=1" stores x as 1, while "url=a=b", a blank line or
                                        // "x=" (split drops the trailing empty piece) are skipped.
                                        String[] configFields = str.trim().split("=");
                                        if (configFields != null && configFields.length == 2) {
                                            String key = configFields[0].trim();
                                            String value = configFields[1].trim();
                                            DebugLogger.debug(TAG, "config:" + key + "=" + value);
                                            // Pairs are added or overwritten one at a time; keys
                                            // missing from the new response keep their old stored
                                            // values.
                                            KeyValueStore.getDefault().putString(key, value);

                                        }

                                    }
                                }

                            }
                        }
                        fetching = false;
                        configLoaded = true;

                    }

                });
            }
        }

    }

    /**
     * The config argument is used only as the Orange namespace. The key is looked up first among
     * stored mtop values and then in Orange, so a non-empty stored value always wins, and the
     * value returned is the one read before any refresh starts.
     */
    public String getConfig2(String config, String key, String defaultValue) {
        String result = "";
        result = KeyValueStore.getDefault().getString(key, "");
        DebugLogger.debug(TAG, "getConfig from mtop" + result);
        // An empty string is the store's default here, so an unfetched key falls through to
        // Orange.
        if (StringChecker.isEmpty(result)) {
            result = OrangeConfig.getInstance().getConfig(config, key, defaultValue);
            DebugLogger.debug(TAG, "getConfig from orange" + result);
        }
        long now = SystemClock.elapsedRealtime();
        //need get data from mtop
        if (now - lastFetchTime > 300000 || !configLoaded) {
            fetchRemoteConfig();
            DebugLogger.debug(TAG, "getConfig need again");
        }
        return result;
    }

    public int getConfigInt(String config, String key, int defaultVal) {
        int result = defaultVal;
        // Passing an empty default means a key absent from both sources comes back empty and
        // yields defaultVal.
        String value = getConfig2(config, key, "");
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        // Text that does not parse keeps defaultVal: "42" gives 42, while "4.2" or "abc" throws
        // and the exception is ignored.
        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

}
