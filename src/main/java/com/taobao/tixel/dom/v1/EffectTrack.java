package com.taobao.tixel.dom.v1;

/**
 * A visual effect over a time range.
 */
public interface EffectTrack extends Track {
}
