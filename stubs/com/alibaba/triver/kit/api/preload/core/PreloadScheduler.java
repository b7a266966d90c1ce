// Stand-in for the mini-app engine (outside code): the preload scheduler under the kit's name (the same as preload.core's).
package com.alibaba.triver.kit.api.preload.core;

public class PreloadScheduler extends com.alibaba.triver.preload.core.PreloadScheduler {
}
