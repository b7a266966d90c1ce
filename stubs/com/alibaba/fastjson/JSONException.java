// Stand-in for the maker's JSON library (outside code): the parse/bind error type; gson errors are rethrown as this.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
