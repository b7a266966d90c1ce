/*
 * Checked exception for bridge failures, with the four standard Exception constructors.
 */
package com.taobao.qianniu.qap.exceptions;

public class BridgeException extends Exception {
    public BridgeException() {
        super();
    }

    public BridgeException(String message) {
        super(message);
    }

    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BridgeException(Throwable cause) {
        super(cause);
    }
}
