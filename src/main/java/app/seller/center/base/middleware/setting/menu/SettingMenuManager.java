package app.seller.center.base.middleware.setting.menu;

import com.global.seller.center.middleware.ui.setting.SettingsMenu;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings entries of the Me page, kept per list code (0 wallet, 1 account, 2 other) in the
 * order they were added.
 */
public class SettingMenuManager {
    private static final SettingMenuManager INSTANCE = new SettingMenuManager();

    /**
     * Guarded by this object's lock: every access goes through a synchronized method.
     */
    private final Map<Integer, List<SettingsMenu>> menus = new HashMap<>();

    public static SettingMenuManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds an entry to the wallet list (0), the list the Me page fills from a service.
     */
    public synchronized void addMenu(SettingsMenu menu) {
        addMenu(0, menu);
    }

    public synchronized void addMenu(int listCode, SettingsMenu menu) {
        List<SettingsMenu> list = menus.get(listCode);
        if (list == null) {
            list = new ArrayList<>();
            // A list is made on the first add, so a code never used has no entry.
            menus.put(listCode, list);
        }
        list.add(menu);
    }

    public synchronized void clearMenus(int listCode) {
        // Drops the whole list; a later add starts a new one.
        menus.remove(listCode);
    }

    public synchronized SettingsMenu getMenu(int listCode, int position) {
        List<SettingsMenu> list = menus.get(listCode);
        // An unknown code or an out-of-range position gives null rather than throwing.
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * The rows a CoMenuItemListView shows for one list; style is the row style of every item.
     */
    public synchronized List<CoMenuItemListView.a_2> getMenuList(int listCode, int style) {
        // A new list on each call, filled under the lock, so later changes do not reach it.
        List<CoMenuItemListView.a_2> items = new ArrayList<>();
        List<SettingsMenu> list = menus.get(listCode);
        if (list != null) {
            for (SettingsMenu menu : list) {
                // Only the title is passed; the second argument is always null.
                items.add(new CoMenuItemListView.a_2(menu.getTitle(), null, style));
            }
        }
        return items;
    }
}
