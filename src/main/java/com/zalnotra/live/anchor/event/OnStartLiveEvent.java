package com.zalnotra.live.anchor.event;

/**
 *  开始播放事件
 */
public class OnStartLiveEvent {

}
