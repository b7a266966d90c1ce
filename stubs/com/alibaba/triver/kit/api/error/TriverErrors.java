// Stand-in for the mini-app engine (outside code): turns a failed start (its stage and message) into the error code
// and text the host shows. The code is the stage's, prefixed with the stage that failed before it when there is one.
package com.alibaba.triver.kit.api.error;

import android.text.TextUtils;

public class TriverErrors {
    public static class ErrorInfo {
        public final String errorCode;
        public final String errorMsg;

        public ErrorInfo(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    public static ErrorInfo mapError(String prepareStage, String errorStage, String errorMsg) {
        String code = TextUtils.isEmpty(prepareStage) ? errorStage : prepareStage + "_" + errorStage;
        return new ErrorInfo(code, TextUtils.isEmpty(errorMsg) ? "The mini app could not be opened" : errorMsg);
    }
}
