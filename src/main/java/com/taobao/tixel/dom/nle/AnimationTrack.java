/*
 * Declares a track that holds an indexed list of untyped parameters, which may be null, and an
 * optional source URI.
 */
package com.taobao.tixel.dom.nle;

import androidx.annotation.Nullable;

public interface AnimationTrack extends com.taobao.tixel.dom.v1.Track
{
    @Nullable
    Object getParameter(int index);

    void setParameter(int index, @Nullable Object value);

    void setParameterCount(int count);

    @Nullable
    String getSourceUri();

    void setSourceUri(@Nullable String uri);
}
