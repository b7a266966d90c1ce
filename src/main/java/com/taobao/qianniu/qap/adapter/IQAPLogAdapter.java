/*
 * Logging sink with debug, info, warning and error levels, each taking a tag, a message and a
 * pattern.
 */
package com.taobao.qianniu.qap.adapter;

public interface IQAPLogAdapter {
    void d(String tag, String msg, String pattern);
    void i(String tag, String msg, String pattern);
    void w(String tag, String msg, String pattern);
    void e(String tag, String msg, String pattern);
}
