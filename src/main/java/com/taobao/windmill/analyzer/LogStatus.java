package com.taobao.windmill.analyzer;

/**
 * How a logged launch or page step went.
 */
public enum LogStatus {
    /**
     * Any stored ordinal depends on this order, so append new values at the end.
     */
    NORMAL, SUCCESS, ERROR
}
