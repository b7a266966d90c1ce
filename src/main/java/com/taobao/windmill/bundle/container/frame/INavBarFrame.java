package com.taobao.windmill.bundle.container.frame;

/**
 * The title bar of a mini-app page, as the nav-bar service draws on it: its parts (actions) by
 * their type, its height and its frame.
 */
public interface INavBarFrame {

    /** The bar's part of that type (drawer, follow button, subtitle tag, menu...), or null when it has none. */
    <T> T getAction(Class<T> type);

    /** The bar's height in pixels. */
    int getBarHeight();

    FrameType.Type getFrameType();

    /** Whether the bar lies over the page instead of above it. */
    boolean isTranslucent();
}
