package com.taobao.qianniu.qap.runtime.exception;

/**
 * 下载异常
 */
public class DownloadException extends RuntimeException {

}
