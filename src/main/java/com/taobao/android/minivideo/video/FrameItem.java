package com.taobao.android.minivideo.video;

/**
 * One frame picture of the trim strip: its index (half seconds) and its cached file name.
 */
public class FrameItem {
    private final int index;
    private final String fileName;

    public FrameItem(int index, String fileName) {
        // Counts half seconds, so index 6 is 3 s into the video.
        this.index = index;
        this.fileName = fileName;
    }

    public int getIndex() {
        return index;
    }

    public String getFileName() {
        return fileName;
    }
}
