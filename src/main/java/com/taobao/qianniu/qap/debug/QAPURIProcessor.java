/*
 * Contract for handling one debug URI once it has been parsed.
 */
package com.taobao.qianniu.qap.debug;

public interface QAPURIProcessor {
    public boolean process();
}
