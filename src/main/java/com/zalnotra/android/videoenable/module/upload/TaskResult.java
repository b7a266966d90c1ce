package com.zalnotra.android.videoenable.module.upload;

import java.util.Map;

/**
 * A finished upload: the file's url and the uploader's answer; a video's media-cloud file id is
 * its "mediaCloudFileId" (else its url).
 */
public class TaskResult {
    private final String fileUrl;
    private final Map<String, String> result;

    public TaskResult(String fileUrl, Map<String, String> result) {
        this.fileUrl = fileUrl;
        this.result = result;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Falls back to the url when the map is null or lacks the key. It is null only when both are
     * missing.
     */
    public String getMediaCloudFileId() {
        String id = result == null ? null : result.get("mediaCloudFileId");
        return id != null ? id : fileUrl;
    }

    public Map<String, String> getResult() {
        return result;
    }
}
