/*
 * A text track with no state beyond the base track; fastjson writes it under the type name "text"
 * so the JSON carries which track class it is.
 */
package com.taobao.tixel.dom.nle.impl;


import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TextTrack;

/**
 * A text track of a document.
 */
@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultTextTrack.TYPE_NAME
)
public class DefaultTextTrack extends AbstractTrack implements TextTrack
{
    static final String TYPE_NAME = "text";
}
