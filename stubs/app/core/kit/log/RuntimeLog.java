// Stand-in for the mini-app engine (outside code): the runtime's launch log: one line per step (tag, event, trace id,
// the app, page or app id it is about, extra details), through the engine's logger.
package app.core.kit.log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public class RuntimeLog {
    private static String subject(Object target) {
        if (target instanceof Page) {
            return ((Page) target).getPageURI();
        }
        if (target instanceof App) {
            return ((App) target).getAppId();
        }
        return String.valueOf(target);
    }

    public static void log(String tag, String event, String traceId, Object target, JSONObject ext) {
        RVLogger.d(tag, event + " trace=" + traceId + " " + subject(target) + (ext == null ? "" : " " + ext.toJSONString()));
    }

    public static void logError(String tag, String event, String traceId, String appId, String code, String message,
                                JSONObject ext) {
        RVLogger.e(tag, event + " trace=" + traceId + " " + appId + " " + code + " " + message
                + (ext == null ? "" : " " + ext.toJSONString()));
    }
}
