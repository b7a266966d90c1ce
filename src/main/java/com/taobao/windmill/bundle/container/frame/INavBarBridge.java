package com.taobao.windmill.bundle.container.frame;

/**
 * The title bar of a mini-app page, as the page's bridges change it.
 */
public interface INavBarBridge extends INavBarFrame {
}
