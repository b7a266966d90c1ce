/*
 * Title-bar and navigation commands that each return a boolean. All of them take a JSON parameter
 * string except three: setNavBarHide and setNavBarShow take nothing, and setNavBarTitle takes the
 * title text. IPageContext and IQAPContainer hand out an instance through getNavigatorSetter.
 */
package com.taobao.qianniu.qap.container;

public interface INavigatorSetter {
    boolean addButton(String jsonParams);
    boolean addMenuItem(String jsonParams);

    boolean back(String jsonParams);

    boolean clearButtons(String jsonParams);

    boolean clearMenuItems(String jsonParams);

    boolean close(String jsonParams);

    boolean hideBack(String jsonParams);

    boolean hideClose(String jsonParams);

    boolean hideMenu(String jsonParams);

    boolean hideSearchBar(String jsonParams);

    boolean reload(String jsonParams);

    boolean removeButton(String jsonParams);

    boolean removeMenuItem(String jsonParams);

    boolean reset(String jsonParams);

    boolean setBackground(String jsonParams);

    boolean setNavBarHide();

    boolean setNavBarShow();

    boolean setNavBarTitle(String title);

    boolean showBack(String jsonParams);

    boolean showClose(String jsonParams);

    boolean showMenu(String jsonParams);

    boolean showSearchBar(String jsonParams);

}
