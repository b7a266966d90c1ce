// Stand-in for the Weex SDK (outside code).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
