package com.taobao.android.minivideo.video;

import java.io.Serializable;

/**
 * A video handed back to a mini-app: its file, size in pixels, length in seconds and file size
 * in kilobytes.
 */
public class VideoModel implements Serializable {
    public String apFilePath;
    public long width;
    public long height;
    /**
     * Seconds, unlike the milliseconds of VideoUtils.getVideoDuration.
     */
    public long duration;
    public double size;
}
