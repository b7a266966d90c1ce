package com.global.seller.center.middleware.ui.view.popup;

/**
 * An album in the picker list: its name and how many photos it holds.
 */
public class AlbumItem {

    public final String name;
    /**
     * Photo count kept as display text; the popup shows it in parentheses, e.g. "(12)".
     */
    public final String count;

    public AlbumItem(String name, String count) {
        this.name = name;
        this.count = count;
    }
}
