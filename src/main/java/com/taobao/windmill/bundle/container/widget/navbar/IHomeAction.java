package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The title bar's button back to the mini app's home page.
 */
public interface IHomeAction {
}
