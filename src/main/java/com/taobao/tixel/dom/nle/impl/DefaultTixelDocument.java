/*
 * Document model for a composition: a root track group plus canvas size, duration and metadata.
 * fastjson builds it through the annotated constructor from the "root" property, and a missing
 * root becomes an empty group, so the root is never null. Canvas size is written as one
 * two-element "canvasSize" array, because the width and height getters are excluded from
 * serialization. The array overload of setCanvasSize reads it back. createNode is the factory that
 * maps each track interface to its concrete class. adoptNode only detaches a node from its current
 * parent; attaching it elsewhere is left to the caller.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.Serializable;

public class DefaultTixelDocument implements TixelDocument, Serializable
{
    public int sequence;

    /**
     * Final and non-null after construction; no setter replaces it.
     */
    private final DefaultTrackGroup documentElement;

    private int width;

    private int height;

    private float duration;

    private Metadata<? extends TixelDocument> metadata;

    @JSONCreator
    public DefaultTixelDocument(@JSONField(name = "root") DefaultTrackGroup documentElement)
    {
        // A JSON document without a "root" still gets an empty group.
        this.documentElement = documentElement==null? new DefaultTrackGroup() : documentElement;
    }

    @Override
    public <T extends Node> T adoptNode(T node)
    {
        // Detaches the node but does not insert it anywhere, so the node comes back parentless.
        Node parent = node.getParentNode();
        if (parent!=null) {
            parent.removeChild(node);
        }
        return node;
    }

    @Override
    public <T extends Node> T createNode(Class<T> type)
    {
        // Matches exact Class objects, so only the listed interface types work. For example,
        // VideoTrack.class yields a DefaultVideoTrack, but DefaultVideoTrack.class falls through
        // to null. The cast is unchecked.
        if (TrackGroup.class == type) {
            return (T)new DefaultTrackGroup();
        }
        else if (EffectTrack.class == type) {
            return (T)new DefaultEffectTrack();
        }
        else if (StickerTrack.class == type) {
            return (T)new DefaultStickerTrack();
        }
        else if (TextTrack.class == type) {
            return (T)new DefaultTextTrack();
        }
        else if (FilterTrack.class == type) {
            return (T)new DefaultFilterTrack();
        }
        else if (AudioTrack.class == type) {
            return (T)new DefaultAudioTrack();
        }
        else if (VideoTrack.class == type) {
            return (T)new DefaultVideoTrack();
        }
        else if (ImageTrack.class == type) {
            return (T)new DefaultImageTrack();
        }
        else if (AnimationTrack.class == type) {
            return (T)new DefaultAnimationTrack();
        }
        else if (FaceShaperTrack.class == type) {
            return (T)new DefaultFaceShaperTrack();
        }
        else if (SkinBeautifierTrack.class == type) {
            return (T)new DefaultSkinBeautifierTrack();
        }
        else if (PasterTrack.class == type) {
            return (T)new DefaultPasterTrack();
        }
        else {
            return null;
        }
    }

    public int[] getCanvasSize()
    {
        // Returns a new array on each call, so changing it does not touch the document.
        return new int[]{width, height};
    }

    @Override
    public float getDuration()
    {
        return this.duration;
    }

    @Override
    @JSONField(serialize = false)
    public int getHeight()
    {
        return this.height;
    }

    @Nullable
    @Override
    public Metadata<? extends TixelDocument> getMetadata()
    {
        return this.metadata;
    }

    @Override
    @JSONField(serialize = false)
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public void setCanvasSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setDuration(float duration)
    {
        this.duration = duration;
    }

    @Override
    public void setMetadata(Metadata<? extends TixelDocument> metadata)
    {
        this.metadata = metadata;
    }

    /**
     * Named "root" to match the constructor parameter, so a document survives a round trip through
     * fastjson.
     */
    @JSONField(name = "root")
    @Override
    public DefaultTrackGroup getDocumentElement()
    {
        return this.documentElement;
    }

    public void setCanvasSize(int[] wh) {
        // Missing elements leave the old values: [1280] changes only the width, and null or an
        // empty array changes nothing.
        if (null!=wh && wh.length > 0) {
            this.width = wh[0];
        }

        if (null!=wh && wh.length > 1) {
            this.height = wh[1];
        }
    }
}
