// Stand-in for the mini-app engine (outside code): the runtime's switches, read from the host's config proxy (group
// triver_common_config), with the engine's defaults.
package app.core.kit.common.base.config;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

public class RuntimeConfig {
    /** The experiment bucket the host is in (monitoring only). */
    public static int bucketId = 0;

    static String config(String name, String defaultValue) {
        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        return proxy == null ? defaultValue : proxy.getConfigsByGroupAndName("triver_common_config", name, defaultValue);
    }

    /** How long (ms) an engine's start waits for the web core. */
    public static long getUCWaitTime() {
        try {
            return Long.parseLong(config("ucWaitTime", "3000"));
        } catch (NumberFormatException e) {
            return 3000;
        }
    }

    public static boolean enableWVJsBridge() {
        return Boolean.parseBoolean(config("enableWVJsBridge", "true"));
    }

    public static boolean isFastRenderReadyEnabled() {
        return Boolean.parseBoolean(config("fastRenderReady", "true"));
    }

    public static boolean forceUseV8Worker(App app) {
        return Boolean.parseBoolean(config("forceUseV8Worker", "false"));
    }

    public static boolean useJsiWorker(App app) {
        return Boolean.parseBoolean(config("useJsiWorker", "true"));
    }

    /** Whether the app's JSI worker crashed before (it would then run on the V8 worker); no JS engine runs here to crash. */
    public static boolean isJsiCrashed(App app) {
        return false;
    }

    public static boolean isWorkerPreloadReuseDisabled() {
        return Boolean.parseBoolean(config("disableWorkerPreloadReuse", "false"));
    }
}
