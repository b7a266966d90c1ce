/*
 * Mutable float value paired with a ValueType tag, both public. set copies another instance's
 * fields in, or resets both to 0.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.ValueType;

import java.io.Serializable;

public class TypedFloat implements Serializable
{
    public float value;

    @ValueType
    public int type;

    public TypedFloat()
    {
        this.type = 0;
    }

    public void set(@Nullable TypedFloat value)
    {
        if (value == null) {
            // Null clears both fields to 0 instead of keeping the old values.
            this.value = 0;
            this.type = 0;
        } else {
            // Copies the fields rather than keeping a reference to the argument.
            this.value = value.value;
            this.type = value.type;
        }
    }
}
