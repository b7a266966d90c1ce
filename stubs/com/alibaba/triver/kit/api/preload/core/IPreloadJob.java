// Stand-in for the mini-app engine (outside code): a preload job (the same as preload.core's).
package com.alibaba.triver.kit.api.preload.core;

public interface IPreloadJob<T> extends com.alibaba.triver.preload.core.IPreloadJob<T> {
}
