package com.global.seller.center.middleware.core.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * An in-app event: a type number and an optional string value.
 */
public class LocalMessage {

    private final int type;
    /**
     * Null when the message carries no value.
     */
    private final String stringValue;

    public LocalMessage(int type) {
        this(type, null);
    }

    public LocalMessage(int type, String stringValue) {
        this.type = type;
        this.stringValue = stringValue;
    }

    public int getType() {
        return type;
    }

    public String getStringValue() {
        return stringValue;
    }

    /** The value read as a JSON object; null when there is no value. */
    public JSONObject getJsonValue() {
        // A value that is not JSON text fails to parse and throws.
        return stringValue == null ? null : JSON.parseObject(stringValue);
    }
}
