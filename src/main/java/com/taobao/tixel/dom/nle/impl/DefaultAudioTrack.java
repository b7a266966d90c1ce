/*
 * Bean state for one audio track, serialised by fastjson under the type name "audio". The
 * WriteClassName feature writes that name into the JSON so the track's type travels with it. Each
 * setter stores its value as given, with no range check.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;
import com.taobao.tixel.dom.v1.TimeEdit;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.AudioTrack;

/**
 * An audio clip of a document: its file, start on the timeline, volume and timing edit.
 */
@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultAudioTrack.TYPE_NAME
)
public class DefaultAudioTrack extends AbstractTrack implements AudioTrack
{
    /**
     * The JSONType annotation above reads this constant, so changing it changes the type name
     * written into saved documents.
     */
    static final String TYPE_NAME = "audio";

    @Nullable
    private String path;

    private float startTime;

    private boolean mute;

    /**
     * Starts at 1.0, the full level, until setVolume changes it; mute is a separate flag and
     * leaves this value as it is.
     */
    private float volume = 1.0f;

    @Nullable
    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public void setPath(@Nullable String path)
    {
        this.path = path;
    }

    @Override
    public float getStartTime()
    {
        return startTime;
    }

    @Override
    public void setStartTime(float startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public boolean isMute()
    {
        return mute;
    }

    @Override
    public void setMute(boolean mute)
    {
        this.mute = mute;
    }

    @Override
    public float getVolume()
    {
        return volume;
    }

    @Override
    public void setVolume(float volume)
    {
        this.volume = volume;
    }

    /**
     * Null on a new track and again after setTimeEdit(null).
     */
    @Nullable
    private TimeEdit timeEdit;

    @Nullable
    @Override
    public TimeEdit getTimeEdit()
    {
        return timeEdit;
    }

    @Override
    public void setTimeEdit(@Nullable TimeEdit timeEdit)
    {
        this.timeEdit = timeEdit;
    }
}
