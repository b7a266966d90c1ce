/*
 * Checked exception for starting an app. It carries a String error code and an optional params
 * payload. getMessage uses the constructor's message when it is non-empty; otherwise it returns a
 * fixed text for ERROR_APP_NOT_FOUND or ERROR_PACKAGE_NOT_FOUND, and a generic text for anything
 * else.
 */
package com.taobao.qianniu.qap.exceptions;

import android.text.TextUtils;

public class StartAppException extends Exception {

    public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";
    public static final String ERROR_APP_NOT_FOUND = "ERROR_APP_NOT_FOUND";
    public static final String ERROR_PACKAGE_NOT_FOUND = "ERROR_PACKAGE_NOT_FOUND";

    /**
     * The initial value is replaced by every constructor, so the field holds whatever code the
     * caller passed.
     */
    public String type = ERROR_UNKNOWN;

    public Object params;

    public StartAppException(String type) {
        this.type = type;
    }

    public StartAppException(String type, String message) {
        super(message);
        this.type = type;
    }

    public StartAppException(String type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Object getParams() {
        return params;
    }

    /**
     * Returns this so it can be chained, as in throw new
     * StartAppException(ERROR_APP_NOT_FOUND).setParams(extra).
     */
    public StartAppException setParams(Object params) {
        this.params = params;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // A String switch throws NullPointerException on a null value, so type must be non-null
        // whenever no message was given.
        if (TextUtils.isEmpty(message)) {
            switch (type) {
                case ERROR_APP_NOT_FOUND:
                    message = "QAPApp not found!";
                    break;
                case ERROR_PACKAGE_NOT_FOUND:
                    message = "PACKAGE not found!";
                    break;
                default:
                    message = "Unknown exception occurred!";
                    break;
            }
        }
        return message;
    }
}
