package com.taobao.tixel.dom.v1;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.ValueType;

public interface PasterTrack extends Track {
    /**
     * 获取贴纸的位置
     *
     * @return 当前贴纸的位置
     */
    @Nullable
    Point getPosition();

    /**
     * 设置贴纸的位置
     *
     * @param position 贴纸的位置
     */
    void setPosition(Point position);

    /**
     * 获取贴纸的缩放比例
     *
     * @return 缩放比例
     */
    float getScale();

    /**
     * 设置贴纸的缩放比例
     *
     * @param scale 缩放比例
     */
    void setScale(float scale);

    /**
     * 设置贴纸的旋转角度
     *
     * @param angle 旋转角度
     */
    void setRotationZ(float angle, @ValueType int type);

    /**
     * Returns the angle set through setRotationZ, whose value type is given separately.
     */
    float getRotationZValue();

    /**
     * 获取贴纸的地址
     *
     * @return 当前贴纸的地址
     */
    String getSourceUri();

    /**
     * 设置贴纸地址
     *
     * @param sourceUri 贴纸的地址
     */
    void setSourceUri(String sourceUri);

}
