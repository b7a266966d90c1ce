package com.zalnotra.live.fans.event;

/**
 * 商品轮播结束事件
 */
public class ProductShowEndEvent {
}
