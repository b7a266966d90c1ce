package apputils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

/**
 * The trace id of a mini app's launch (its start parameter "launchTraceId"), which its runtime logs are tied to.
 */
public class TraceIdProvider {
    public static String getTraceId(App app) {
        return app == null ? null : BundleUtils.getString(app.getStartParams(), "launchTraceId");
    }
}
