package com.zalnotra.android.videosdk.rpc.model;

import java.io.Serializable;
import java.util.List;

/**
 * The playable files of a video, as the video url API answers them.
 */
public class VideoUrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer carries no resources.
     */
    public List<VideoUrlItem> resources;
}
