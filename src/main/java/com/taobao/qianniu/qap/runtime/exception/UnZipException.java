package com.taobao.qianniu.qap.runtime.exception;

/**
 * 解压异常
 */
public class UnZipException extends RuntimeException {
}
