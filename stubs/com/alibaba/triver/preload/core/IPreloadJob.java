// Stand-in for the mini-app engine (outside code): a job the engine runs ahead of a mini app's need, at points of its start.
package com.alibaba.triver.preload.core;

import java.util.Map;

public interface IPreloadJob<T> {
    T preLoad(Map<String, Object> params, PreloadScheduler.PointType point);

    Class<T> getResultClazz();

    String getJobName();
}
