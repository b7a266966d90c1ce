// Stand-in for Play Core's split install (not served here): the state of one install session.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallSessionState {
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final List<String> moduleNames;

    public SplitInstallSessionState(int status, int errorCode, long bytesDownloaded, long totalBytesToDownload) {
        this(status, errorCode, bytesDownloaded, totalBytesToDownload, new ArrayList<String>());
    }

    public SplitInstallSessionState(int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, List<String> moduleNames) {
        this.moduleNames = moduleNames;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    /** Language splits of the session; this build asks for none. */
    public List<String> languages() {
        return new ArrayList<>();
    }
}
