package com.taobao.windmill.bundle.container.service;

/**
 * The host's pull-to-refresh header: its height (pixels; 0 for the container's own).
 */
public interface IWMLPullRefreshService {
    int getRefreshViewHeight();
}
