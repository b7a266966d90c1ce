// Stand-in for the mini-app engine (outside code): the launch's timing record, kept on the running app.
package app.core.kit.common.base.monitor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;

public class LaunchMonitorUtils {
    /** The record of the app the node (an app or a page) belongs to; null when it has none. */
    public static LaunchMonitorData getLaunchMonitorData(Object node) {
        App app = node instanceof Page ? ((Page) node).getApp() : node instanceof App ? (App) node : null;
        return app == null ? null : app.getData(LaunchMonitorData.class);
    }
}
