// Stand-in for the maker's JS page engine (outside code).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
