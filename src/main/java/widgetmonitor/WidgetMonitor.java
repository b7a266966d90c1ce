/*
 * Sends a widget's launch data to the engine monitor at most once per app, and formats error codes
 * and messages for reports. commit adds a committed key to the launch data before logging. After
 * that, shouldCommit returns false for every later call on the same app.
 */
package widgetmonitor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;

import java.util.HashMap;

/**
 * Reports a widget's start points (its launch data) once to the engine's monitor as the flow log
 * "WIDGET_LAUNCH".
 */
public class WidgetMonitor {
    private static final String COMMITTED = "committed";
    private static final int MAX_MESSAGE = 200;

    public static boolean shouldCommit(App app) {
        LaunchMonitorData data = app == null ? null : app.getData(LaunchMonitorData.class);
        // False when there is no app or no launch data, or when the committed key is already
        // present.
        return data != null && !data.containsKey(COMMITTED);
    }

    public static void commit(App app) {
        if (!shouldCommit(app)) {
            return;
        }
        LaunchMonitorData data = app.getData(LaunchMonitorData.class);
        // The mark is set before the monitor is looked up, so a missing monitor still leaves the
        // launch counted as committed.
        data.addExtra(COMMITTED, "true");
        RVMonitor monitor = RVProxy.get(RVMonitor.class);
        if (monitor != null) {
            // The extras are a HashMap copy of the launch data, including the committed mark.
            monitor.flowLog("WIDGET_LAUNCH", "widget launch", "Widget", app.getAppId(), "", new HashMap<>(data));
        }
    }

    public static String formatErrorCode(String errorCode) {
        // Null or empty codes become "UNKNOWN".
        return errorCode == null || errorCode.isEmpty() ? "UNKNOWN" : errorCode;
    }

    /** One line of at most 200 characters. */
    public static String formatErrorMsg(String errorMsg) {
        if (errorMsg == null) {
            return "";
        }
        // Line breaks become spaces before the cut. For example, a 250-character message keeps its
        // first 200 characters.
        String line = errorMsg.replace('\n', ' ').replace('\r', ' ');
        return line.length() > MAX_MESSAGE ? line.substring(0, MAX_MESSAGE) : line;
    }
}
