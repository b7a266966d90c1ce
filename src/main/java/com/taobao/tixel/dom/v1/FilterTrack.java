package com.taobao.tixel.dom.v1;

import java.io.File;

/**
 * A colour filter: its palette and how strongly it applies.
 */
public interface FilterTrack extends Track {
    String getColorPalettePath();

    /**
     * path names the file the filter reads its palette from.
     */
    void setColorPalettePath(String path);

    float getWeight();

    void setWeight(float weight);

    void setContentDir(File contentDir);
}
