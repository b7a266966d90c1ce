/*
 * An effect track with no state beyond the base track; fastjson writes it under the type name
 * "effect" so the JSON carries which track class it is.
 */
package com.taobao.tixel.dom.nle.impl;


import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EffectTrack;

/**
 * An effect track of a document.
 */
@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = DefaultEffectTrack.TYPE_NAME
)
public class DefaultEffectTrack extends AbstractTrack implements EffectTrack
{
    static final String TYPE_NAME = "effect";
}
