package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * The audio of a transcoding, held until the muxer takes it (the muxer comes once the video's encoded format is known).
 */
public class AudioQueueNode extends SampleQueueNode {
    /**
     * All behaviour comes from SampleQueueNode. This class only names the audio queue.
     */
    public AudioQueueNode(MediaNodeHost host) {
        super(host);
    }
}
