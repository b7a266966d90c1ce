package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * The encoded video on its way from the encoder to the muxer (held until the muxer exists).
 */
public class EncoderOutputNode extends SampleQueueNode {
    /**
     * All queueing is SampleQueueNode's; this type only names the node.
     */
    public EncoderOutputNode(MediaNodeHost host) {
        super(host);
    }
}
