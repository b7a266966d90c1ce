package com.taobao.windmill.module.base;

/**
 * Result status of a JS bridge call; its text goes back to the page under the "status" key.
 */
public enum Status {
    SUCCESS, FAILED, EXCEPTION, NOT_SUPPORTED, NO_PERMISSION, PARAM_ERR, USER_CANCELED;

    /**
     * The text is the constant's name, so PARAM_ERR gives "PARAM_ERR".
     */
    public String statusText() {
        return name();
    }
}
