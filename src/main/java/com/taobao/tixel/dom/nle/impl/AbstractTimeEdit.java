/*
 * Base class for time edits that fastjson reads polymorphically. The "type" key in the JSON picks
 * a subclass from the seeAlso list.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.TimeEdit;

import java.io.Serializable;

/**
 * fastjson reads the value under the "type" key and matches it against the type names of the
 * listed subclasses to pick the class it builds.
 */
@JSONType(seeAlso = {DefaultTimeRangeTimeEdit.class}, typeKey = AbstractTimeEdit.TYPE_KEY)
public abstract class AbstractTimeEdit implements Serializable, TimeEdit
{
    static final String TYPE_KEY = "type";

    public AbstractTimeEdit()
    {
    }

    public abstract void setType(String value);
}
