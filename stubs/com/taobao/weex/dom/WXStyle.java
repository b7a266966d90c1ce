// Stand-in for the maker's JS page engine (outside code): style values of a component.
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Map;

public class WXStyle {

    public static final int UNSET = -1;
    public static final int DEFAULT_FONT_SIZE = 32;

    /** The fontSize style (in page units of the viewport width) in screen pixels; 32 units when unset. */
    public static int getFontSize(Map<String, Object> style, int viewPortW) {
        Object value = style == null ? null : style.get("fontSize");
        int size = value == null ? DEFAULT_FONT_SIZE : WXUtils.getInt(value);
        if (size <= 0) {
            size = DEFAULT_FONT_SIZE;
        }
        return (int) WXViewUtils.getRealPxByWidth(size, viewPortW);
    }
}
