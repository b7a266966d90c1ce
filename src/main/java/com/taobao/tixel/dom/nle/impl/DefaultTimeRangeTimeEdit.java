package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * A timing edit over a time range of its track.
 */
@JSONType(typeName = DefaultTimeRangeTimeEdit.TYPE_NAME)
public class DefaultTimeRangeTimeEdit extends AbstractTimeEdit
{
    static final String TYPE_NAME = "time-range";

    /**
     * Empty and final, so neither JSON input nor a subclass can change this edit's type.
     */
    @Override
    public final void setType(String value)
    {
    }
}
