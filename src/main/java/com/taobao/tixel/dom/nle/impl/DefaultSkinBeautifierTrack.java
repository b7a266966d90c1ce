/*
 * Skin beautifier track that holds its attributes in a float array. The array is created lazily
 * with two entries. Reads past the end, or from a null array, yield 0. Writes past the end are
 * dropped.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultSkinBeautifierTrack.TYPE_NAME
)
public class DefaultSkinBeautifierTrack extends AbstractTrack implements SkinBeautifierTrack
{
    private static final int ATTRIBUTE_COUNT = 2;

    static final String TYPE_NAME = "beauty";

    private float[] beautifierData;

    @Override
    public float getAttribute(int index)
    {
        // A negative index is not guarded and throws.
        if (beautifierData != null && index < beautifierData.length) {
            return beautifierData[index];
        }
        return 0;
    }

    public float[] getBeautifierData()
    {
        return beautifierData;
    }

    public void setBeautifierData(float[] beautifierData)
    {
        // Stored as given, with no padding, unlike the face shaper track. A 1-element array makes
        // setAttribute(1, v) a no-op.
        this.beautifierData = beautifierData;
    }

    @Override
    public void setAttribute(int index, float value)
    {
        if (beautifierData == null) {
            // First write allocates a zero-filled two-entry array.
            this.beautifierData = new float[ATTRIBUTE_COUNT];
        }
        if (index < beautifierData.length) {
            beautifierData[index] = value;
        }
    }
}
