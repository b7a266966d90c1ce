/*
 * Paster track that keeps a source URL, a scale, a center point and a Z rotation stored as a
 * TypedFloat. The rotation object is created once and changed in place. setCenterPoint,
 * setPasterUrl and setDegree only forward to the interface setters, so both property names land in
 * the same fields when fastjson reads a bean.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.ValueType;
import com.taobao.tixel.dom.v1.PasterTrack;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultPasterTrack.TYPE_NAME
)
public class DefaultPasterTrack extends AbstractTrack implements PasterTrack
{
    static final String TYPE_NAME = "paster";

    /**
     * Final and never replaced: every rotation setter copies into this one object.
     */
    private final TypedFloat rotationZ;

    private String pasterUrl;

    private float scale;

    private Point centerPoint;

    public DefaultPasterTrack()
    {
        this.rotationZ = new TypedFloat();
    }

    @Nullable
    @Override
    public Point getPosition()
    {
        return centerPoint;
    }

    public TypedFloat getRotationZ()
    {
        // Returns the live object, so changing it changes the track.
        return rotationZ;
    }

    @Override
    @JSONField(serialize = false)
    public float getRotationZValue()
    {
        return rotationZ.value;
    }

    @Override
    public float getScale()
    {
        return scale;
    }

    @Override
    public String getSourceUri()
    {
        return pasterUrl;
    }

    public void setCenterPoint(Point centerPoint)
    {
        this.setPosition(centerPoint);
    }

    public void setDegree(float degree)
    {
        // Stores the angle with value type 3.
        this.setRotationZ(degree, 3);
    }

    public void setPasterUrl(String pasterUrl)
    {
        this.setSourceUri(pasterUrl);
    }

    @Override
    public void setPosition(Point centerPoint)
    {
        this.centerPoint = centerPoint;
    }

    @Override
    public void setRotationZ(float value, @ValueType int type)
    {
        this.rotationZ.value = value;
        this.rotationZ.type = type;
    }

    @Override
    public void setScale(float scale)
    {
        this.scale = scale;
    }

    @Override
    public void setSourceUri(String pasterUrl)
    {
        this.pasterUrl = pasterUrl;
    }

    public void setRotationZ(@Nullable TypedFloat tf)
    {
        // A null argument resets the rotation to value 0 and type 0.
        this.rotationZ.set(tf);
    }
}
