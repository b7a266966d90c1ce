/*
 * Creates a media node bound to the given host; may throw anything.
 */
package com.taobao.taopai.mediafw;

public interface MediaNodeFactory<N extends MediaNode> {

    N newMediaNode(MediaNodeHost context) throws Throwable;

}
