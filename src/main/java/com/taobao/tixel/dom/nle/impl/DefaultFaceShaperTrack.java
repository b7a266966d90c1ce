/*
 * Face shaping track that keeps its attributes in a float array of up to 21 entries. The array is
 * created lazily on the first setAttribute, or padded to full size when set as a whole. Reads past
 * the end, or from a null array, yield 0. Writes past the end are dropped.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.FaceShaperTrack;

import java.util.Arrays;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultFaceShaperTrack.TYPE_NAME
)
public class DefaultFaceShaperTrack extends AbstractTrack implements FaceShaperTrack
{
    /**
     * Length used for lazy allocation in setAttribute and as the padding target in setShapeData.
     */
    private static final int ATTRIBUTE_COUNT = 21;

    static final String TYPE_NAME = "face";

    private float[] shapeData;

    @Override
    public float getAttribute(int index)
    {
        // A negative index is not guarded and throws.
        if (shapeData != null && index < shapeData.length) {
            return shapeData[index];
        }
        return 0;
    }

    public float[] getShapeData()
    {
        return shapeData;
    }

    @Override
    public void setAttribute(int index, float value)
    {
        if (shapeData == null) {
            // First write allocates a zero-filled array of full size.
            this.shapeData = new float[ATTRIBUTE_COUNT];
        }
        // Indexes at or beyond the length are ignored without error.
        if (index < shapeData.length) {
            shapeData[index] = value;
        }
    }

    /*
     * Pads shorter arrays to the full attribute count.
     */
    public void setShapeData(float[] shapeData)
    {
        // For example, a 5-element array is copied into 21 entries with 16 trailing zeros. Arrays
        // of 21 or more, and null, are stored as given.
        if (shapeData != null && shapeData.length < ATTRIBUTE_COUNT) {
            this.shapeData = Arrays.copyOf(shapeData, ATTRIBUTE_COUNT);
        } else {
            this.shapeData = shapeData;
        }
    }
}
