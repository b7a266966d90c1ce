package com.zalnotra.live.anchor.event;

/**
 * 直播主播间创建完成事件
 */
public class OnLiveCreatedEvent {

}
