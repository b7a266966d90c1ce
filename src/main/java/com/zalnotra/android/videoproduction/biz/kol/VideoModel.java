package com.zalnotra.android.videoproduction.biz.kol;

/**
 * The video a post carries: its id on the server, and its local file and cover (local or remote).
 */
public class VideoModel {
    public final String videoId;
    public final String videoLocalPath;
    public final String coverLocalPath;
    public final String coverUrl;

    /**
     * Values are stored as given, with no checks. Submission reads only videoId.
     */
    public VideoModel(String videoId, String videoLocalPath, String coverLocalPath, String coverUrl) {
        this.videoId = videoId;
        this.videoLocalPath = videoLocalPath;
        this.coverLocalPath = coverLocalPath;
        this.coverUrl = coverUrl;
    }
}
