package com.zalnotra.android.report.core;

import com.alibaba.mtl.appmonitor.AppMonitor;

import org.json.JSONObject;

import java.util.List;

/**
 * The app's reports: a module's monitor point with named values, sent to the app monitor.
 */
public class LazReportSys {

    private static final LazReportSys INSTANCE = new LazReportSys();

    public static LazReportSys getDefaultExecutor() {
        return INSTANCE;
    }

    public void report(String module, String point, List<ReportParam> params) {
        JSONObject values = new JSONObject();
        // A failing put ends the loop; the values put before it are still sent.
        try {
            for (ReportParam param : params) {
                values.put(param.key, param.value);
            }
        } catch (Exception ignored) {
        }
        // Every report is committed as a success, with its values as JSON text.
        AppMonitor.Alarm.commitSuccess(module, point, values.toString());
    }
}
