package app.lib.triver.runtime.support.utils;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

/**
 * The channel a mini app was opened from: its trace id, the start parameter "channelTraceId".
 */
public class ChannelUtils {
    public static final String CHANNEL_TRACE_ID = "channelTraceId";

    public static boolean hasChannelTraceId(App app) {
        // Null and empty ids both count as absent.
        return !TextUtils.isEmpty(getChannelTraceId(app));
    }

    public static String getChannelTraceId(App app) {
        // A null app gives null rather than failing.
        return app == null ? null : BundleUtils.getString(app.getStartParams(), CHANNEL_TRACE_ID);
    }
}
