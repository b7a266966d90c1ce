package com.zalnotra.live.anchor.event;

/**
 * 预告主播间创建完成事件
 */
public class OnForeshowCreatedEvent {

}
