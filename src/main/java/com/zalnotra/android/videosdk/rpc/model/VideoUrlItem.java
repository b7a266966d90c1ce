package com.zalnotra.android.videosdk.rpc.model;

import java.io.Serializable;

/**
 * One playable file of a video (the resources list runs from the lowest quality to the highest).
 */
public class VideoUrlItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Named after the answer's key. The snake case is what maps it.
     */
    public String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
