package lib.windmill.core.env.bundle.launcher;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLAppService;

import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.env.bundle.file.FileLoader;
import lib.windmill.core.timing.TimingLogger;

import java.util.Map;

/**
 * What the jobs of one launch hand on to each other: the app code, its info and package, its config
 * and manifest, the runtime, and the launch's trackers.
 */
public class LaunchContext {
    /**
     * Set on every start, even on a kept context.
     */
    public AppCodeModel appCodeModel;
    /**
     * Also becomes the error page's app info when the error gives none.
     */
    public AppInfoModel appInfoModel;
    public AppConfigModel appConfigModel;
    public WMLAppManifest manifest;
    public FileLoader fileLoader;
    public AppInstance appInstance;
    public boolean runtimeReady;
    public IWMLAppService appService;
    public PerformanceTracker performanceTracker;
    public TimingLogger timingLogger;
    /** Where the package came from (the app service's trace id). */
    public String storage;
    public String zCacheKey;
    public String damage;
    public Map<String, String> infoSink;
    public String loadingLogo;
    public String loadingName;
    public boolean useLauncherLoading;
    /**
     * Written by every job error; a later error overwrites it.
     */
    public String errorMessage;
}
