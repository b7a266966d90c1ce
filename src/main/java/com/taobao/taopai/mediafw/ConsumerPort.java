package com.taobao.taopai.mediafw;

/**
 * The input side of a link between two nodes.
 */
public interface ConsumerPort {
}
