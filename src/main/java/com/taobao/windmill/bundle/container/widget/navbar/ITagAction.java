package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The subtitle tag under a mini app's title: a text and an icon.
 */
public interface ITagAction {
    /**
     * The text and the icon are set together in one call.
     */
    void setSubTitle(String text, String icon);
}
