/*
 * Animation track whose parameters live in a plain Object array, with a source URI beside them.
 * The array is never null: an empty shared array stands in for no parameters. It grows or shrinks
 * only through setParameterCount or setParameters. getParameters and setParameters give fastjson a
 * bean property for the whole array, and the indexed methods serve the AnimationTrack interface.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.Arrays;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultAnimationTrack.TYPE_NAME
)
public class DefaultAnimationTrack extends AbstractTrack implements AnimationTrack
{
    static final String TYPE_NAME = "animation";

    /**
     * Shared zero-length array, so tracks without parameters allocate nothing and parameterArray
     * can stay non-null.
     */
    private static final Object[] EMPTY_PARAMETER_ARRAY = {};

    private String sourceUri;

    @NonNull
    private Object[] parameterArray = EMPTY_PARAMETER_ARRAY;

    @Override
    public Object getParameter(int index)
    {
        // No bounds check: an index outside the current count throws
        // ArrayIndexOutOfBoundsException, so setParameterCount must size the array first.
        return this.parameterArray[index];
    }

    @Nullable
    public Object[] getParameters()
    {
        // Returns the live array, not a copy. An empty list comes back as null, which fastjson
        // leaves out of the JSON by default.
        return this.parameterArray.length == 0 ? null : this.parameterArray;
    }

    @Nullable
    @Override
    public String getSourceUri()
    {
        return this.sourceUri;
    }

    @Override
    public void setParameter(int index, Object value)
    {
        // Same bounds rule as getParameter; writes go straight into the live array.
        this.parameterArray[index] = value;
    }

    @Override
    public void setParameterCount(int count)
    {
        // Arrays.copyOf keeps the leading entries and pads with nulls or truncates. For example,
        // going from 2 to 4 keeps both values and adds two nulls, and an equal count keeps the
        // same array.
        if (parameterArray.length != count) {
            this.parameterArray = Arrays.copyOf(this.parameterArray, count);
        }
    }

    public void setParameters(@Nullable Object[] parameterArray)
    {
        // Null maps back to the empty array. A non-null array is stored by reference, so later
        // changes by the caller show through.
        this.parameterArray = parameterArray == null ? EMPTY_PARAMETER_ARRAY : parameterArray;
    }

    @Override
    public void setSourceUri(String value) {
        this.sourceUri = value;
    }
}
