/*
 * An image track with no state beyond the base track; fastjson writes it under the type name
 * "image" so the JSON carries which track class it is.
 */
package com.taobao.tixel.dom.nle.impl;


import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.ImageTrack;

/**
 * An image track of a document.
 */
@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultImageTrack.TYPE_NAME
)
public class DefaultImageTrack extends AbstractTrack implements ImageTrack
{
    static final String TYPE_NAME = "image";
}
