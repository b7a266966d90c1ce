// Stand-in for the maker's offline-resource cache (outside code): log levels of its proxy.
package com.taobao.zcache.core;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
