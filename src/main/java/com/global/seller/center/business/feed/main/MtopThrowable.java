/*
 * Error that carries a server error code along with its message; the feed model uses code "-1" for
 * responses it could not parse.
 */
package com.global.seller.center.business.feed.main;

import androidx.annotation.Nullable;

public class MtopThrowable extends Throwable {

    private final String mErrorCode;

    public MtopThrowable(String errorCode, @Nullable String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    @Nullable
    public String getErrorMessage() {
        return this.getMessage();
    }

}
