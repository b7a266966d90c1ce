// Stand-in for the maker's JS page engine (outside code): the image quality a component asks for.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
