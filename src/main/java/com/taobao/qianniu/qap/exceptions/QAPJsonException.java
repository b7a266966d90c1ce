/*
 * Exception for QAP JSON parsing, sharing ParseManifestException's type codes and fallback
 * messages unchanged.
 */
package com.taobao.qianniu.qap.exceptions;

public class QAPJsonException extends ParseManifestException {

    public QAPJsonException(int type) {
        super(type);
    }

    public QAPJsonException(int type, String detailMessage) {
        super(type, detailMessage);
    }

    public QAPJsonException(int type, String detailMessage, Throwable throwable) {
        super(type, detailMessage, throwable);
    }
}
