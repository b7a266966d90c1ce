/*
 * Base class for the concrete track kinds. It stores the shared track state and tells fastjson how
 * to tell the kinds apart. Serialization writes each subclass's type name under the "type" key,
 * and deserialization uses that key to build the matching subclass from the seeAlso list. A
 * numeric id can be assigned once through initialize. The shard mask starts at the all-shards
 * value. The in and out points, name, extras and metadata start unset, and their setters only
 * store what they are given.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.v1.Track;

import java.io.Serializable;
import java.util.Map;

/**
 * WriteClassName together with typeKey writes each subclass's typeName under "type". On reading,
 * fastjson uses that key to pick a class from seeAlso, so a new track class must be added to the
 * list to be readable.
 */
@JSONType(
    seeAlso = {DefaultVideoTrack.class, DefaultAudioTrack.class, DefaultTrackGroup.class,
        DefaultStickerTrack.class, DefaultFilterTrack.class, DefaultTextTrack.class,
        DefaultEffectTrack.class, DefaultFaceShaperTrack.class, DefaultSkinBeautifierTrack.class,
        DefaultImageTrack.class, DefaultPasterTrack.class, DefaultAnimationTrack.class},
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeKey = AbstractTrack.TYPE_KEY
)
public abstract class AbstractTrack extends DefaultNode implements Serializable, Track
{
    protected static final String TYPE_KEY = "type";

    @Nullable
    private Map<String, String> extras;

    // 0 means no id has been assigned yet, and initialize depends on this.
    private int id;

    private float inPoint;

    // Protected rather than private, so subclasses can read and write it directly.
    protected Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata;

    @Nullable
    private String name;

    private float outPoint;

    private int shard;

    public AbstractTrack()
    {
        // New tracks apply to every shard until a narrower mask is set.
        shard = com.taobao.tixel.dom.nle.Track.SHARD_MASK_ALL;
    }

    @Nullable
    @Override
    public Map<String, String> getExtras()
    {
        return extras;
    }

    public int getId()
    {
        return id;
    }

    @Override
    public float getInPoint()
    {
        return inPoint;
    }

    @Nullable
    @Override
    public Metadata<? extends com.taobao.tixel.dom.nle.Track> getMetadata()
    {
        return metadata;
    }

    @Nullable
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public float getOutPoint()
    {
        return outPoint;
    }

    @Override
    public int getShardMask()
    {
        return shard;
    }

    // Assigns the id once; a second call with a nonzero id already stored throws. Calling it with
    // 0 leaves the track still uninitialized, so a later call can still set a real id.
    public void initialize(int id) throws IllegalStateException
    {
        if (this.id != 0) {
            throw new IllegalStateException("already initialized");
        }
        this.id = id;
    }

    @Override
    public void setExtras(@Nullable Map<String, String> extras)
    {
        this.extras = extras;
    }

    @Override
    public void setInPoint(float inPoint)
    {
        this.inPoint = inPoint;
    }

    @Override
    public void setMetadata(Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata)
    {
        this.metadata = metadata;
    }


    @Override
    public void setName(@Nullable String name)
    {
        this.name = name;
    }

    @Override
    public void setOutPoint(float outPoint)
    {
        this.outPoint = outPoint;
    }

    public final void setType(String value)
    {
        // intentionally ignored
    }

    @Override
    public void setShardMask(int value)
    {
        this.shard = value;
    }
}
