package com.taobao.windmill.bundle.container.frame;

/**
 * How the title bar shows or hides: at once, fading, sliding, or otherwise.
 */
public enum NavigatorBarAnimType {
    NULL, ALPHA, TRANS, OTHER
}
