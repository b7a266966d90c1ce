/*
 * Read-only face-shape settings for the beauty effects: two on/off switches and fifteen float
 * amounts, one per facial feature.
 */
package com.taobao.android.alimedia.item;

/**
 * Face shape adjustments, one value (or switch) per feature.
 */
public interface IAMShapeData {
    boolean isShrinkNoseTwoWay();

    boolean isOvalEye();

    float getBigEye();

    float getCheekBones();

    float getForehead();

    float getNoseHeight();

    float getShrinkNose();

    float getMouth();

    float getNoseWing();

    float getSmile();

    float getChin();

    float getShaveFace();

    float getThinFace();

    float getLittleFace();

    float getCanthus();

    float getEysSpan();

    float getMouthHeight();
}
