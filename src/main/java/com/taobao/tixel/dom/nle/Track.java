/*
 * Declares the common contract of a timeline track: a time span given by in and out points, a
 * name, string extras, a shard mask and typed metadata. All of the nullable values may be cleared
 * by passing null to their setters.
 */
package com.taobao.tixel.dom.nle;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Metadata;

import java.io.Serializable;
import java.util.Map;

public interface Track extends Element, Serializable
{
    /**
     * -1 has every bit set, so as a mask it matches every shard bit.
     */
    int SHARD_MASK_ALL = -1;

    @Nullable
    Map<String, String> getExtras();

    float getInPoint();

    @Nullable
    String getName();

    float getOutPoint();

    int getShardMask();

    void setExtras(@Nullable Map<String, String> value);

    void setInPoint(float value);

    void setName(@Nullable String name);

    void setOutPoint(float value);

    void setShardMask(int value);

    @Nullable
    Metadata<? extends Track> getMetadata();

    void setMetadata(@Nullable Metadata<? extends Track> value);
}
