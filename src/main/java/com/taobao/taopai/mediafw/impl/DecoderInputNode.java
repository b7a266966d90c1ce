package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * The compressed video on its way from the demuxer into the decoder.
 */
public class DecoderInputNode extends SampleQueueNode {
    /**
     * All behaviour comes from SampleQueueNode. This class only names the video input queue.
     */
    public DecoderInputNode(MediaNodeHost host) {
        super(host);
    }
}
