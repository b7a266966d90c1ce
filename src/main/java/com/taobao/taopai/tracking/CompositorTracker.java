package com.taobao.taopai.tracking;

/**
 * A compositor statistics listener made by a session's tracker factory.
 */
public interface CompositorTracker extends CompositorStatistics {
}
