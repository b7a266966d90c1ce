package lib.common.base.center.storage;

import com.alibaba.triver.center.AcceleratorConfig;
import com.alibaba.triver.center.storage.AppInfoDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mini-app info cache: one entry per app id and version, and the accelerator settings. A version of "*" finds
 * the app's most recently fetched entry.
 */
public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    /**
     * Keyed by "appId@version", so a later save of the same app and version replaces the earlier
     * entry. The linked map keeps insertion order, which decides ties below.
     */
    private final Map<String, AppInfoDao> daos = new LinkedHashMap<>();
    private AcceleratorConfig acceleratorConfig;

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public synchronized AcceleratorConfig getAcceleratorConfig() {
        return acceleratorConfig;
    }

    public synchronized void saveAcceleratorConfig(AcceleratorConfig config) {
        acceleratorConfig = config;
    }

    public synchronized AppInfoDao getAppInfoDao(String appId, String version) {
        if (!"*".equals(version)) {
            // Only an exact version matches; there is no fallback to another version.
            return daos.get(appId + "@" + version);
        }
        AppInfoDao latest = null;
        for (AppInfoDao dao : daos.values()) {
            // Entries with a null appId are never returned for "*".
            if (dao.appId != null && dao.appId.equals(appId)
                    && (latest == null || dao.lastRequestTimeStamp >= latest.lastRequestTimeStamp)) {
                latest = dao;
            }
        }
        return latest;
    }

    public synchronized void saveAppInfoDao(AppInfoDao dao) {
        daos.put(dao.appId + "@" + dao.version, dao);
    }

    public synchronized void saveAppInfoDaos(List<AppInfoDao> list) {
        for (AppInfoDao dao : list) {
            saveAppInfoDao(dao);
        }
    }

    /** Drops the entries not used for unusedMs, except those of the apps in filters. */
    public synchronized void clearUnusedAppInfos(long unusedMs, List<String> filters) {
        long oldest = System.currentTimeMillis() - unusedMs;
        // Walks a copy of the keys so entries can be removed during the loop.
        for (String key : new ArrayList<>(daos.keySet())) {
            AppInfoDao dao = daos.get(key);
            // Age is judged by lastUsedTimeStamp. For example, unusedMs 86,400,000 drops entries
            // unused for more than a day. null filters protects no app.
            if (dao.lastUsedTimeStamp < oldest && (filters == null || !filters.contains(dao.appId))) {
                daos.remove(key);
            }
        }
    }

    /** Drops the entries of the given apps, or all entries for null. */
    public synchronized void clearAppInfos(List<String> appIds) {
        if (appIds == null) {
            daos.clear();
            return;
        }
        for (String key : new ArrayList<>(daos.keySet())) {
            if (appIds.contains(daos.get(key).appId)) {
                daos.remove(key);
            }
        }
    }
}
