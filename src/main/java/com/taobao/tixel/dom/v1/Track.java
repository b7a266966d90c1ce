package com.taobao.tixel.dom.v1;

/**
 * A track of a v1 document: the same track as the nle one (time range, name, extras).
 */
public interface Track extends com.taobao.tixel.dom.nle.Track {
}
