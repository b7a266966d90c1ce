package com.zalnotra.android.report.core;

import java.util.ArrayList;

/**
 * The named values of a report, set one by one.
 */
public class ReportParams extends ArrayList<ReportParam> {

    public static ReportParams create() {
        return new ReportParams();
    }

    /**
     * Returns this for chaining; a repeated key is added again, not replaced.
     */
    public ReportParams set(String key, String value) {
        add(new ReportParam(key, value));
        return this;
    }
}
