package com.qap.sdk.core.version;

/** Versions of the runtime's file format and JS service that pages are told about. */
public class VersionInfo {
    /**
     * Pages receive these strings as they are, so changing one changes what every page is told.
     */
    public static final String FILE_VERSION = "1.0";
    public static final String SERVICE_VERSION = "1.0";

    public static String getFileVersion() {
        return FILE_VERSION;
    }

    public static String getServiceVersion() {
        return SERVICE_VERSION;
    }
}
