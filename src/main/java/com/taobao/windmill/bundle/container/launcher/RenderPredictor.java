/*
 * Predicts which renderer page url to use by counting how often each url was recorded recently.
 * Recorded urls are kept as a JSON list in preferences, newest first. The first predictRenderUrl
 * call loads them, drops expired and excess records, and seeds urlWeights with the url passed in
 * at a remote-configurable default weight. Each recordRenderUrl call, handed to TaskRunner, bumps
 * one url's weight, saves the list and recomputes the prediction, which getPreferredRenderUrl
 * returns unless prediction is switched off locally or by remote config.
 */
package com.taobao.windmill.bundle.container.launcher;

import lib.windmill.core.env.WindmillEnv;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.windmill.WMLServiceManager;
import core.wml.base.bundle.support.launcher.LauncherSwitches;
import core.wml.base.bundle.support.utils.VersionUtils;
import lib.windmill.core.env.bundle.utils.TaskRunner;
import core.wml.base.bundle.support.utils.PrefUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenderPredictor {

    public static final String DEFAULT_RENDER_URL = "https://g.alicdn.com/code/npm/miniapp-framework/0.1.74/dist/native/renderer.html";
    /**
     * Records older than 432000000 ms, five days, are dropped when the list is first turned into
     * weights.
     */
    public static final long RECORD_EXPIRE_MS= 432000000;
    /**
     * Weight given to the seeded url when remote config sets none; it also fixes the record cap at
     * ten times the weight.
     */
    public static final int DEFAULT_WEIGHT = 2;
    /**
     * Stays null until predictRenderUrl has run once.
     */
    public String predictedRenderUrl;
    public Map<String, Integer> urlWeights;
    public List<Record> renderRecords;

    /**
     * Created lazily by getInstance, without locking.
     */
    public static RenderPredictor INSTANCE;

    /**
     * prediction record class
     */
    public static class Record implements Serializable {
        public String renderUrl;
        public long timeStamp;
        /**
         * The no-arg constructor and public fields let fastjson rebuild records from the stored
         * list.
         */
        public Record(){}
        public Record(String url, long recordTime) {
            renderUrl = url;
            timeStamp = recordTime;
        }
    }

    public static RenderPredictor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RenderPredictor();
        }
        return INSTANCE;
    }

    public void recordRenderUrl(final String url) {
        if (LauncherSwitches.isRenderPredictOff() || isPredictionClosed()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (urlWeights == null) {
                        // urlWeights 未初始化时，先走 predictRenderUrl 的初始化逻辑，其中会调用 loadRenderRecords 读取存储列表
                        predictRenderUrl(getConfiguredRenderUrl());
                    }
                    // The query string is cleared, so urls that differ only in their query share
                    // one weight, for instance "r.html?a=1" and "r.html".
                    String standardUrl = Uri.parse(url).buildUpon().clearQuery().build().toString();
                    // Urls without a supported version are neither counted nor stored.
                    if (!isVersionSupported(standardUrl)) {
                        return;
                    }
                    if (urlWeights.containsKey(standardUrl)) {
                        urlWeights.put(standardUrl, urlWeights.get(standardUrl) + 1);
                    } else {
                        urlWeights.put(standardUrl, 1);
                    }
                    // New records go to the front, so the stored list stays newest first and the
                    // record cap keeps the newest ones.
                    renderRecords.add(0, new Record(standardUrl, System.currentTimeMillis()));
                    Log.d("RenderPool", "record render url: " + url);
                    saveRenderRecords();
                    // After initialization predictRenderUrl only scans urlWeights, so this picks
                    // the current maximum over all counted urls, the seeded one included.
                    predictRenderUrl(getConfiguredRenderUrl());
                } catch (Exception e) {
                    Log.e("RenderPool", "recordRenderUrl error", e);
                }
            }
        };
        new TaskRunner.Builder()
                .setTask(runnable)
                .build()
                .run();
    }

    /**
     * The last x.y.z run of digits in the url is taken as its version and must be at least 0.1.68
     * by VersionUtils; no such run, or a comparison error, means unsupported. The default renderer
     * url carries 0.1.74 and passes.
     */
    public static boolean isVersionSupported(String url) {
        final Pattern pattern = Pattern.compile("\\d+(\\.\\d+){2}");
        final Matcher matcher = pattern.matcher(url);
        String version = "";
        while (matcher.find()) {
            version = matcher.group();
        }
        if (!TextUtils.isEmpty(version)) {
            try {
                if (!VersionUtils.compare(">=", version, "0.1.68")) {
                    return false;
                }
            } catch (Exception e) {
                Log.e("RenderPool", "isSupportLazyLoad version compare error", e);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Only the exact string "true" under "closeRenderUrlPredict" closes prediction; a missing
     * service, group or key leaves it open.
     */
    public static boolean isPredictionClosed() {
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        if (remoteConfigService != null) {
            Map<String, String> config = remoteConfigService.getConfigsByGroup("group_windmill_performance");
            if (config == null || config.isEmpty()) {
                return false;
            }

            String closeConfig = config.get("closeRenderUrlPredict");
            if ("true".equals(closeConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * renderer url weight
     */
    public static int getDefaultWeight() {
        int weight = DEFAULT_WEIGHT;
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        if (remoteConfigService != null) {
            Map<String, String> config = remoteConfigService.getConfigsByGroup("group_windmill_performance");
            if (config == null || config.isEmpty()) {
                return weight;
            }

            String weightConfig = config.get("defaultRenderUrlWeight");
            try {
                if (!TextUtils.isEmpty(weightConfig)) {
                    // A value that is not an integer is logged and the default of 2 is kept.
                    weight = Integer.parseInt(weightConfig);
                }
            } catch (Exception e) {
                Log.e("RenderPool", "getMainRenderUrlWeight error", e);
            }

        }
        return weight;
    }

    /**
     * Falls back to DEFAULT_RENDER_URL when the service, the group or the "renderUrl" key is
     * missing or empty.
     */
    public static String getConfiguredRenderUrl() {
        String renderUrl = null;
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        if (remoteConfigService != null) {
            Map<String, String> config = remoteConfigService.getConfigsByGroup("group_windmill_performance");
            if (config != null && !config.isEmpty()) {
                renderUrl = config.get("renderUrl");
            }
        }
        if (TextUtils.isEmpty(renderUrl)) {
            renderUrl = DEFAULT_RENDER_URL;
        }
        return renderUrl;
    }

    /**
     * render record list storage
     */
    private List<Record> loadRenderRecords() {
        // Loads from preferences only once; later calls return the same list that recordRenderUrl
        // keeps adding to.
        if (renderRecords == null) {
            renderRecords = new ArrayList<>();
            Context context = WindmillEnv.getInstance().getApplicationContext();
            String json = PrefUtils.getString(context, "renderUrlRecordList", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<Record> savedRecords = JSON.parseObject(json, new TypeReference<List<Record>>(){});
                    if (savedRecords != null && !savedRecords.isEmpty()) {
                        renderRecords.addAll(savedRecords);
                    }
                } catch (Exception e) {
                    // Stored JSON that fails to parse is overwritten with an empty string so it is
                    // not parsed again, and the list stays empty.
                    PrefUtils.putString(WindmillEnv.getInstance().getApplicationContext(),
                            "renderUrlRecordList", "");
                    Log.e("RenderPool", "initRenderUrlRecordList json parse error", e);
                }
            }
        }
        return renderRecords;
    }

    /**
     * Returns the url with the highest weight and also stores it in predictedRenderUrl.
     */
    public String predictRenderUrl(String defaultUrl) throws Exception {
        predictedRenderUrl = defaultUrl;
        // First call: builds urlWeights from the stored records and trims the list in place. Since
        // maxWeight starts at 0 and only record urls are compared in this pass, any live record
        // decides the result; with weight 2 for the default and one recent record for url A, A
        // gets weight 1 and is predicted.
        if (urlWeights == null) {
            List<Record> records = loadRenderRecords();
            Iterator<Record> it = records.iterator();

            int total = 0;
            int defaultWeight = getDefaultWeight();
            // With the default weight of 2, at most 20 live records are counted; later ones in the
            // list are removed.
            final int totalLimit = defaultWeight * 10;
            int maxWeight = 0;
            long curr = System.currentTimeMillis();
            urlWeights = new ConcurrentHashMap<>();
            urlWeights.put(defaultUrl, defaultWeight);
            while (it.hasNext()) {
                Record record = it.next();
                // Expired records are removed before the cap is checked, so they do not use up the
                // cap.
                if (curr - record.timeStamp > RECORD_EXPIRE_MS) {
                    it.remove();
                    continue;
                }
                if (total >= totalLimit) {
                    it.remove();
                    continue;
                }
                ++total;
                int renderUrlWeight;
                if (urlWeights.containsKey(record.renderUrl)) {
                    renderUrlWeight = urlWeights.get(record.renderUrl) + 1;
                    urlWeights.put(record.renderUrl, renderUrlWeight);
                } else {
                    renderUrlWeight = 1;
                    urlWeights.put(record.renderUrl, 1);
                }
                // 最大权重的url作为renderer地址
                if (maxWeight < renderUrlWeight) {
                    maxWeight = renderUrlWeight;
                    predictedRenderUrl = record.renderUrl;
                }
            }
        } else {
            // Later calls ignore the records and pick the highest weight in the map; ties go to
            // whichever url the ConcurrentHashMap iterates first.
            int maxWeight = 0;
            for (String url: urlWeights.keySet()) {
                int weight = urlWeights.get(url);
                if (maxWeight < weight) {
                    maxWeight = weight;
                    predictedRenderUrl = url;
                }
            }
        }
        Log.d("RenderPool", "maxWeightRenderUrl is: " + predictedRenderUrl);
        return predictedRenderUrl;
    }

    /**
     * Returns the configured url when prediction is off; otherwise the last prediction, and the
     * configured url until a prediction exists.
     */
    public String getPreferredRenderUrl() {
        String url = getConfiguredRenderUrl();
        if (LauncherSwitches.isRenderPredictOff() || isPredictionClosed()) {
            Log.d("RenderPool", "predict render url closed.");
            return url;
        }
        if (!TextUtils.isEmpty(predictedRenderUrl)) {
            url = predictedRenderUrl;
        }
        return url;
    }

    private void saveRenderRecords() {
        // An empty list is never written, so this never replaces the stored value with an empty
        // array.
        if (renderRecords == null || renderRecords.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(renderRecords);
        PrefUtils.putString(WindmillEnv.getInstance().getApplicationContext(), "renderUrlRecordList", json);
    }
}
