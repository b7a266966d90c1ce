/*
 * Checked exception for manifest parsing failures. It carries an int type code and has a default
 * message for each type. getMessage returns the stored message when it is non-empty; otherwise it
 * picks a fixed text by type, so callers always get a non-empty string. QAPJsonException extends
 * it to reuse the same codes.
 */
package com.taobao.qianniu.qap.exceptions;

import android.text.TextUtils;

public class ParseManifestException extends Exception {
    public static final int TYPE_IO_EXCEPTION = 1;
    public static final int TYPE_PARSE_ERROR = 2;
    public static final int TYPE_PARSE_MISSING_PROPERTY = 3;
    public static final int TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE = 4;

    /**
     * Public and mutable, so setType or direct writes change which fallback message getMessage
     * picks.
     */
    public int type;

    public ParseManifestException(int type) {
        this.type = type;
    }

    public ParseManifestException(int type, String detailMessage) {
        super(detailMessage);
        this.type = type;
    }

    public ParseManifestException(int type, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // The fallback is used for both a null and an empty message. For example, new
        // ParseManifestException(TYPE_IO_EXCEPTION).getMessage() returns "Encountered io
        // exception!".
        if (TextUtils.isEmpty(message)) {
            switch (type) {
                case TYPE_IO_EXCEPTION:
                    message = "Encountered io exception!";
                    break;
                case TYPE_PARSE_MISSING_PROPERTY:
                    message = "Missing key property!";
                    break;
                case TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE:
                    message = "Unsupported launch mode!";
                    break;
                // TYPE_PARSE_ERROR has no case of its own, so it ends up here along with any
                // unknown code.
                default:
                    message = "Unknown exception occurred!";
                    break;
            }
        }
        return message;
    }
}
