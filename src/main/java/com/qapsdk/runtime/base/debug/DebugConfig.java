package com.qapsdk.runtime.base.debug;

/** Where a debuggable plugin page connects for remote debugging ("host:port"). */
public class DebugConfig {
    /**
     * One shared instance, created when the class loads; getInstance always returns this same
     * object.
     */
    private static final DebugConfig sInstance = new DebugConfig();
    private String debugServerHost;

    public static DebugConfig getInstance() {
        return sInstance;
    }

    /**
     * Null until setDebugServerHost is called.
     */
    public String getDebugServerHost() {
        return debugServerHost;
    }

    public void setDebugServerHost(String debugServerHost) {
        this.debugServerHost = debugServerHost;
    }
}
