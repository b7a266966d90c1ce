package com.taobao.windmill.service;

/**
 * Log sink of the container, registered by the host.
 */
public interface IWMLLogService {
    /**
     * One method per level (debug, info, error), each with a tag.
     */
    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void loge(String tag, String msg);
}
