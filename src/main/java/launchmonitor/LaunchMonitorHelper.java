package launchmonitor;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;

/**
 * The start points recorded for a mini app, which its host keeps on the app (or the engine in the
 * start params, "launchMonitorData").
 */
public class LaunchMonitorHelper {
    public static LaunchMonitorData forApp(App app) {
        // Null for a null app, or when the app holds no recorded data.
        return app == null ? null : app.getData(LaunchMonitorData.class);
    }

    public static LaunchMonitorData forPage(Page page) {
        return page == null ? null : forApp(page.getApp());
    }

    /**
     * Gives null for a null bundle, a missing key or a value of another type, so the cast never
     * throws.
     */
    public static LaunchMonitorData getLaunchMonitorData(Bundle startParams) {
        Object data = startParams == null ? null : startParams.getSerializable("launchMonitorData");
        return data instanceof LaunchMonitorData ? (LaunchMonitorData) data : null;
    }
}
