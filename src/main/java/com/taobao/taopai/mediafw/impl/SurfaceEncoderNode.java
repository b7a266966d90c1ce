package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * A pipeline node that encodes what is drawn into its input surface.
 */
public abstract class SurfaceEncoderNode extends AbstractMediaNode implements SurfaceEncoder {
    /**
     * Only joins AbstractMediaNode and SurfaceEncoder; subclasses supply both.
     */
    protected SurfaceEncoderNode(MediaNodeHost host) {
        super(host);
    }
}
