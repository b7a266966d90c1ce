package com.taobao.windmill.bundle.container.frame;

/**
 * The title bar of a mini-app page, as the nav-bar service draws on it.
 */
public interface INavBarFrame {
}
