package com.taobao.tixel.dom.v1;

/**
 * A still image on the timeline.
 */
public interface ImageTrack extends Track {
}
