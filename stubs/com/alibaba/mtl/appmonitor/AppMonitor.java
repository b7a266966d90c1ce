// Stand-in for the maker's app monitor SDK (outside code): records the registrations, alarms, stats and counters it is given.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMonitor {

    /** One line per call: kind, module, monitor point and what came with it. */
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each call only appends a text line to RECORDS, which grows without limit, and nothing is
     * reported, unlike the SDK, which sends what is committed to its monitoring service.
     */
    static void record(String kind, String module, String point, Object... parts) {
        StringBuilder line = new StringBuilder(kind).append(' ').append(module).append('/').append(point);
        for (Object part : parts) {
            line.append(' ').append(part);
        }
        RECORDS.add(line.toString());
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        record("register", module, point, measures, dimensions);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        record("register", module, point, measures, dimensions, isCommitDetail);
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            record("alarm.success", module, point);
        }

        public static void commitSuccess(String module, String point, String arg) {
            record("alarm.success", module, point, arg);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            record("alarm.fail", module, point, errorCode, errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            record("alarm.fail", module, point, arg, errorCode, errorMsg);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            record("stat", module, point, dimensions, measures);
        }
    }

    public static class Counter {
        public static void commit(String module, String point, double value) {
            record("counter", module, point, value);
        }

        public static void commit(String module, String point, String arg, double value) {
            record("counter", module, point, arg, value);
        }
    }
}
