package com.zalnotra.android.base.appbar;

/**
 * A menu item a page adds to the title bar: its icon, title and the link it opens.
 */
public class LazMenuItem {

    public final String icon;
    public final String title;
    public final String link;

    /**
     * The title is the menu text; the link is opened on tap.
     */
    public LazMenuItem(String icon, String title, String link) {
        this.icon = icon;
        this.title = title;
        this.link = link;
    }
}
