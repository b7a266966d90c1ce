package com.taobao.tixel.dom.v1;

/**
 * A text shown over the video.
 */
public interface TextTrack extends Track {
}
