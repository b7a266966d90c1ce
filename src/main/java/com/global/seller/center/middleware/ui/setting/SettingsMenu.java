package com.global.seller.center.middleware.ui.setting;

/**
 * An entry of a settings list: its title and what tapping it does.
 */
public class SettingsMenu {

    /**
     * Run when the entry is tapped.
     */
    public interface Action {
        void execute();
    }

    public String title;
    public Action action;

    /**
     * Stores both as given; neither is checked for null.
     */
    public SettingsMenu(String title, Action action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public Action getAction() {
        return action;
    }
}
