/*
 * Holds, in one eagerly created singleton, the runtime configuration, its adapters, the parameters
 * shared by every page, the offline page cache and the page record for each JS-page instance id.
 * Getters that read the config return null until setConfig has run, except getSetting, which
 * returns fresh default options. The tracking, monitor and statistics getters all return the same
 * adapter, which starts as a LogUserTrackAdapter.
 */
package qap.common.runtime.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPAppPushAdapter;
import com.taobao.qianniu.qap.adapter.IQAPAppUpdateAdapter;
import com.taobao.qianniu.qap.adapter.IQAPImgLoaderAdapter;
import com.taobao.qianniu.qap.adapter.IQAPUserTrackAdapter;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the QAP runtime: the configuration with its adapters, the parameters
 * every page gets, and the page record of each live JS-page instance.
 */
public class QAPGlobalContext {
    private static final QAPGlobalContext sInstance = new QAPGlobalContext();

    private QAPConfig config;
    /**
     * Starts with a log-only adapter, so tracking calls work before the host sets one.
     */
    private IQAPUserTrackAdapter userTrackAdapter = new LogUserTrackAdapter();
    private IQAPImgLoaderAdapter imageLoader;
    private final Map<String, Object> globalParams = new ConcurrentHashMap<>();
    private final Map<String, QAPAppPageRecord> pageRecords = new ConcurrentHashMap<>();
    private final PageCacheManager cacheManager = new PageCacheManager();

    public static QAPGlobalContext getInstance() {
        return sInstance;
    }

    public void setConfig(QAPConfig config) {
        this.config = config;
    }

    public QAPConfig getConfig() {
        return config;
    }

    public void setUserTrackAdapter(IQAPUserTrackAdapter userTrackAdapter) {
        // Passing null restores the log-only adapter, so getUserTrackAdapter never returns null.
        this.userTrackAdapter = userTrackAdapter != null ? userTrackAdapter : new LogUserTrackAdapter();
    }

    public IQAPUserTrackAdapter getUserTrackAdapter() {
        return userTrackAdapter;
    }

    /** Monitoring goes to the user-track adapter. */
    public IQAPUserTrackAdapter getMonitor() {
        return userTrackAdapter;
    }

    public IQAPUserTrackAdapter getStatistics() {
        return userTrackAdapter;
    }

    public void setImageLoader(IQAPImgLoaderAdapter imageLoader) {
        this.imageLoader = imageLoader;
    }

    public IQAPImgLoaderAdapter getImageLoader() {
        return imageLoader;
    }

    public QAPConfig.Options getSetting() {
        // When nothing is configured, a new Options object is made on every call, so changes made
        // to it are not kept.
        return config != null && config.getOptions() != null ? config.getOptions() : new QAPConfig.Options();
    }

    public IQAPAppUpdateAdapter getAppUpdateAdapter() {
        return config == null ? null : config.getAppUpdateAdapter();
    }

    public IQAPAppPushAdapter getPushAdapter() {
        return config == null ? null : config.getAppPushAdapter();
    }

    public Class<? extends Fragment> getPageFragmentClass() {
        return config == null ? null : config.getFragmentClass();
    }

    @SuppressWarnings("unchecked")
    public Class<? extends Activity> getDefaultActivityClass() {
        return config == null ? null : (Class<? extends Activity>) config.getContainerClass();
    }

    /** Parameters every page gets (user agent, environment...). */
    public Map<String, Object> getGlobalParams() {
        // The live concurrent map is returned, so parameters added by a caller are seen by every
        // later reader.
        return globalParams;
    }

    /** The config's extra URL parameters ("a=1&b=2") as a map. */
    public Map<String, Object> getExtraParams() {
        // A new map is built on each call from the configured string; values are not URL-decoded.
        Map<String, Object> params = new HashMap<>();
        String extra = getSetting().getExtraParams();
        if (extra != null) {
            for (String pair : extra.split("&")) {
                // Only the first "=" splits a pair: "x=1=2" gives x → "1=2". For "a=1&b=&=c&d" the
                // result is {a: "1", b: ""}, because "=c" (eq 0) and "d" (eq -1) are skipped.
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    /** Pages plugins saved for offline use. */
    public PageCacheManager getCacheManager() {
        return cacheManager;
    }

    public void putPageRecord(String instanceId, QAPAppPageRecord record) {
        // A null id or record is ignored; an id already present gets the new record.
        if (instanceId != null && record != null) {
            pageRecords.put(instanceId, record);
        }
    }

    public void bindInstance(String instanceId, QAPAppPageRecord record) {
        // Binding an instance and putting its page record store the same entry.
        putPageRecord(instanceId, record);
    }

    public QAPAppPageRecord getPageRecord(String instanceId) {
        // A null id returns null rather than reaching the map, which rejects null keys.
        return instanceId == null ? null : pageRecords.get(instanceId);
    }
}
