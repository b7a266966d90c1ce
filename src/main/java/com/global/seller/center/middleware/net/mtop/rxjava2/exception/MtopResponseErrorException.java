package com.global.seller.center.middleware.net.mtop.rxjava2.exception;

/**
 * A gateway call that answered with an error: its ret code, and its ret message as the exception message.
 */
public class MtopResponseErrorException extends Exception {
    public final String code;

    public MtopResponseErrorException(String code, String message) {
        super(message);
        // code is the gateway ret code; getMessage gives the ret message.
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
