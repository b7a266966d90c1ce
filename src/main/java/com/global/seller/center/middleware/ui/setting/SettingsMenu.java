package com.global.seller.center.middleware.ui.setting;

/**
 * One entry of a settings list on the Me page: the list it belongs to, its title and what a tap
 * runs.
 */
public class SettingsMenu {

    public interface Action {
        void execute();
    }

    public int listCode;
    public String title;
    public String subTitle;
    public Action action;

    public SettingsMenu(int listCode, String title, String subTitle, Action action) {
        this.listCode = listCode;
        this.title = title;
        this.subTitle = subTitle;
        this.action = action;
    }

    public int getListCode() {
        return listCode;
    }

    public Action getAction() {
        return action;
    }
}
