package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Metadata;

/**
 * A video project's document: its canvas size, duration and the root group of tracks.
 */
public interface TixelDocument extends Document {
    /**
     * Narrows Document's return type, so the root of this document is a track group.
     */
    @Override
    TrackGroup getDocumentElement();

    int getWidth();

    int getHeight();

    /**
     * Width and height are set in one call, so they change together.
     */
    void setCanvasSize(int width, int height);

    float getDuration();

    void setDuration(float duration);

    Metadata<? extends TixelDocument> getMetadata();

    void setMetadata(Metadata<? extends TixelDocument> metadata);
}
