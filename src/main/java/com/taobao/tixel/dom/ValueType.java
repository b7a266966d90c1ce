package com.taobao.tixel.dom;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a stored value is read: 0 as given, 1 relative to the canvas.
 */
@IntDef({ValueType.ABSOLUTE, ValueType.RELATIVE})
@Retention(RetentionPolicy.SOURCE)
public @interface ValueType {
    // With IntDef, lint flags any int other than these two where ValueType is used.
    int ABSOLUTE = 0;
    int RELATIVE = 1;
}
