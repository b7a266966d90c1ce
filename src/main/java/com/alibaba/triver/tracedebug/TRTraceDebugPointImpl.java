/*
 * Forwards trace-debug data to the TraceDataReporter handed over in onStart until onFinalized
 * clears it. Startup times that arrive before a reporter exists are kept in fields and sent by the
 * first onStart. Custom and audit data that arrive without a reporter are dropped. Audit results
 * are serialized to JSON with fastjson and sent under the perf and audit categories. The remaining
 * hooks do nothing or return false, 0 or null.
 */
package com.alibaba.triver.tracedebug;

import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TRTraceDebugPointImpl implements TraceDebugPoint, TRTraceDebug  {

    public TraceDataReporter reporter;

    /**
     * Starts true so the first onStart sends the buffered startup times; it then stays false,
     * including after onFinalized, so later onStart calls send nothing.
     */
    public boolean startupPending = true;
    /**
     * Holds the applicationTime argument of receiveStartUpTime, while startupElapsed holds its
     * startupTime argument.
     */
    public long startupTime;
    public long startupElapsed;

    public static String tbCategory = "TB";
    public static String tcdCategory = "TCD";

    public static String perfCategory = "P";
    public static String auditCategory = "AUDIT";

    @Override
    public void onStart(TraceDataReporter reporter, TraceDebugMode mode) {
        this.reporter = reporter;
        if(startupPending){
            // Sent even if no startup time was received, in which case both values are still 0.
            reporter.sendStartupTime(tbCategory, startupTime, startupElapsed);
            startupPending = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onInit( TraceDataReporter reporter, TraceDebugMode mode) {

    }

    @Override
    public void onFinalized() {
        // With the reporter cleared, every later receive call is dropped, and startup times are
        // buffered but never sent because startupPending is false.
        reporter = null;
        startupTime = 0;
        startupElapsed = 0;
        startupPending = false;
    }

    @Override
    public void receiveCustomData(String key, long time, String value) {
        if(reporter != null){
            reporter.sendTraceData(TraceDataBean.obtain(tbCategory, tcdCategory, key, time, value));
        }
    }

    @Override
    public void receiveCustomData(String key, long startTime, long endTime, String value) {
        if(reporter != null){
            reporter.sendTraceData(TraceDataBean.obtain(tbCategory, tcdCategory, key, startTime, endTime, value));
        }
    }

    @Override
    public void receiveStartUpTime(long applicationTime, long startupTime) {
        if(reporter != null){
            reporter.sendStartupTime(tbCategory, applicationTime, startupTime);
        }else{
            // Buffered here only; a second call before onStart overwrites the first pair.
            this.startupTime = applicationTime;
            this.startupElapsed = startupTime;
        }
    }

    /**
     * A single-result audit is marked result true and carries no table; the JSON object is built
     * even when it is then dropped.
     */
    @Override
    public void receiveAuditData(String apiPrefix, String name, String conclusion) {
        JSONObject data = new JSONObject();

        data.put("name", apiPrefix);
        data.put("measure", name);
        data.put("suggestion", conclusion);
        data.put("result", true);
        if(reporter != null) {
            // The first category argument is empty here, unlike the custom-data calls, which pass
            // tbCategory.
            reporter.sendTraceData(TraceDataBean.obtain("", perfCategory, auditCategory, System.currentTimeMillis(), JSON.toJSONString(data)));
        }
    }

    /**
     * A failing audit is marked result false and adds the column titles and the row values, which
     * fastjson serializes as nested arrays.
     */
    @Override
    public void receiveAuditData(String apiPrefix, String name, String conclusion, ArrayList<String> titles, ArrayList<ArrayList<String>> values) {
        JSONObject data = new JSONObject();

        data.put("name", apiPrefix);
        data.put("measure", name);
        data.put("suggestion", conclusion);
        data.put("result", false);
        data.put("titles", titles);
        data.put("values", values);

        if(reporter != null) {
            reporter.sendTraceData(TraceDataBean.obtain("", perfCategory, auditCategory, System.currentTimeMillis(), JSON.toJSONString(data)));
        }
    }

    @Override
    public boolean disableNativePerfCollector(String widgetName) {
        return false;
    }

    @Override
    public boolean filterWebViewResource(String filterName) {
        return false;
    }

    @Override
    public List<TraceDebugMode> enableDumpTinyPage() {
        return null;
    }

    @Override
    public void onDumpTinyPage(long seqNo, byte[] tinyPage, JSONArray resources) {

    }

    @Override
    public long getNativePerfCollectorBeatTime() {
        return 0;
    }

    @Override
    public boolean supportTraceDebug(String mode) {
        return false;
    }

    @Override
    public long getTinyAppStartupBaseTime() {
        return 0;
    }
}
