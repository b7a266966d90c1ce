/*
 * Checked exception for registering an app. It pairs an int type code with a message. When no
 * message was given, getMessage falls back to a fixed English text for the type, so the result is
 * never empty. QAPAppManager throws it: TYPE_NO_PAGES when the parsed JSON has no pages,
 * TYPE_REGISTER_PLUGIN_FAILED when a save fails, TYPE_ILLEGAL_ARGS for a missing id, and
 * TYPE_UNKNOWN for other errors.
 */
package com.taobao.qianniu.qap.exceptions;

import android.text.TextUtils;

/**
 * 注册 QAPApp 异常
 */
public class RegisterAppException extends Exception {
    public static final int TYPE_UNKNOWN = 1;
    public static final int TYPE_ILLEGAL_ARGS = 2;
    public static final int TYPE_DEPLOY_FAILED = 3;
    public static final int TYPE_NO_PAGES = 4;
    public static final int TYPE_UNZIP_PACKAGE_FAILED = 5;
    public static final int TYPE_REGISTER_PLUGIN_FAILED = 6;

    /**
     * Public and mutable, so callers may change it after construction, which also changes the
     * fallback message.
     */
    public int type;

    public RegisterAppException(int type) {
        this.type = type;
    }

    public RegisterAppException(int type, String message) {
        super(message);
        this.type = type;
    }

    public RegisterAppException(int type, String message, Throwable cause) {
        super(message, cause);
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
        // For example, new RegisterAppException(TYPE_NO_PAGES).getMessage() gives the 'pages' node
        // text. A message passed to the constructor always takes precedence.
        if (TextUtils.isEmpty(message)) {
            switch (type) {
                case TYPE_ILLEGAL_ARGS:
                    message = "Illegal arguments ,please check your parameters!";
                    break;
                case TYPE_DEPLOY_FAILED:
                    message = "Deploy package failed !";
                    break;
                case TYPE_NO_PAGES:
                    message = "Not found 'pages' node in package's Manifest.xml !";
                    break;
                case TYPE_UNZIP_PACKAGE_FAILED:
                    message = "Unzip plugin package failed !";
                    break;
                case TYPE_REGISTER_PLUGIN_FAILED:
                    message = "Register plugin failed !";
                    break;
                // TYPE_UNKNOWN and any code outside 1 to 6 both land here.
                default:
                    message = "Unknown exception occurred!";
                    break;
            }
        }
        return message;
    }
}
