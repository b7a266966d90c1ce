package com.taobao.tixel.dom.v1;

/**
 * Face shaping, one value per attribute.
 */
public interface FaceShaperTrack extends Track {
    float getAttribute(int index);

    /**
     * Each index holds its own value; setting one leaves the others unchanged.
     */
    void setAttribute(int index, float value);
}
