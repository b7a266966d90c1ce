package com.taobao.windmill.rt.module;

/**
 * Marker interface for activity result handling.
 */
public interface ActivityResults {
}
