package com.zalnotra.android.report.core;

/**
 * One named value of a report.
 */
public class ReportParam {

    /**
     * Both fields stay mutable after creation.
     */
    public String key;
    public String value;

    public ReportParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
