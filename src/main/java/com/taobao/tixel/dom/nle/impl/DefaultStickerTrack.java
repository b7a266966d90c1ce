/*
 * Stores the sticker package location as a plain string, serialised by fastjson under the type
 * name "sticker". Either setter overwrites the same field.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import java.io.File;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.StickerTrack;

/**
 * A sticker track of a document: the sticker package it shows.
 */
@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultStickerTrack.TYPE_NAME
)
public class DefaultStickerTrack extends AbstractTrack implements StickerTrack
{
    static final String TYPE_NAME = "sticker";

    @Nullable
    private String path;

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

    /**
     * Stores the absolute path, so a relative File is resolved against the working directory at
     * the time of the call; a null File clears the path.
     */
    @Override
    public void setPath(@Nullable File path)
    {
        this.path = path != null ? path.getAbsolutePath() : null;
    }
}
