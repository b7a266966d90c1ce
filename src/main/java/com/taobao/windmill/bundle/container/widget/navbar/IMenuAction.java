/*
 * Describes the operations a navigation-bar menu supports: adding built-in entries by MENU_TYPE or
 * custom entries keyed by string, removing entries, resetting the menu, and showing or hiding it.
 */
package com.taobao.windmill.bundle.container.widget.navbar;

public interface IMenuAction{

    public interface OnMenuItemClickListener{
        void onItemClick(String key);
    }

    public enum MENU_TYPE{
        SHARE,
        ABOUT,
        COMPLAINTS,
        HOME,
        AUTHORIZE_SETTING,
        CUSTOM
    }

    public void addCustomItem(String key, String name, String icon, String color,OnMenuItemClickListener listener);

    public void addItem(MENU_TYPE menuType);

    public void removeItem(MENU_TYPE menuType);

    public void resetMenu();

    public void showMenu();

    public void hideMenu();

    public void hideExtraView();

}
