package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The side drawer of a mini app's title bar.
 */
public interface IDrawerAction {
    /**
     * Opens the side drawer. closeDrawer hides it again.
     */
    void openDrawer();

    void closeDrawer();
}
