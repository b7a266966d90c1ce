// Stand-in for the ZCache engine (outside code): log levels of its proxy.
package com.taobao.zcache.core;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
