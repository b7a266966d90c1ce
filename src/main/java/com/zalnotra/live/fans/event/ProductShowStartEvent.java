package com.zalnotra.live.fans.event;

/**
 * 商品轮播开始事件
 */
public class ProductShowStartEvent {
}
