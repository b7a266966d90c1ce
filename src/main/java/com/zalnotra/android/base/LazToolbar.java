package com.zalnotra.android.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zalnotra.android.base.appbar.LazMenuItem;
import com.zalnotra.android.widgets.R;
import com.zalnotra.nav.Nav;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's title bar: a navigation (back) icon, a title and a menu of default items (search, cart, share) and of
 * items pages add, each opening its link.
 */
public class LazToolbar extends Toolbar implements Toolbar.OnMenuItemClickListener {

    public static final int DEFAULT_MENU_RES = R.menu.laz_ui_menu_default;

    /** What the title bar tells its owner. */
    public interface OnLazToolbarAction {
        void onNavigationClick(View view);

        boolean onMenuItemClick(MenuItem item);

        void onViewClick(View view);
    }

    /** The default menu items, by the names pages give them. */
    public enum EDefaultMenu {
        Search(R.id.laz_ui_item_search), Cart(R.id.laz_ui_item_cart), Share(R.id.laz_ui_item_share);

        private final int itemId;
        /**
         * The link is stored on the enum constant, so one page setting it changes it for every
         * toolbar in the process until another page sets it again.
         */
        private String link;

        EDefaultMenu(int itemId) {
            this.itemId = itemId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /** The navigation icons a page may choose. */
    public enum ENavIcon {
        /**
         * NONE carries drawable 0, which setCustomNavigationIcon takes as a request to remove the
         * icon.
         */
        BACK(R.drawable.laz_ui_nav_back), CLOSE(R.drawable.laz_ui_nav_close), NONE(0);

        private final int drawable;

        ENavIcon(int drawable) {
            this.drawable = drawable;
        }
    }

    private OnLazToolbarAction action;
    /**
     * Keyed by the generated menu item id, so a tap on a page item is matched before the owner or
     * the default links see it.
     */
    private final Map<Integer, LazMenuItem> pageItems = new HashMap<>();
    private int navigationColor;
    /**
     * A separate flag is needed because every int, 0 included, is a valid colour.
     */
    private boolean hasNavigationColor;

    public LazToolbar(Context context) {
        super(context);
    }

    public LazToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initToolbar(OnLazToolbarAction action) {
        initToolbar(action, DEFAULT_MENU_RES);
    }

    /** The owner hears the navigation and menu clicks; menuResId 0 gives no menu. */
    public void initToolbar(final OnLazToolbarAction action, int menuResId) {
        this.action = action;
        // Clearing first keeps a second init from stacking duplicate items.
        getMenu().clear();
        if (menuResId != 0) {
            inflateMenu(menuResId);
        }
        setOnMenuItemClickListener(this);
        // The field is read at click time, so the null set by onDestroy silences later taps.
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LazToolbar.this.action != null) {
                    LazToolbar.this.action.onNavigationClick(v);
                }
            }
        });
    }

    /** A title bar with the search item only. */
    public void initSearchToolBar(OnLazToolbarAction action) {
        initToolbar(action, R.menu.laz_ui_menu_search);
    }

    /** Shows the back icon in the navigation colour. */
    public void updateNavStyle() {
        setCustomNavigationIcon(ENavIcon.BACK);
    }

    public void setCustomNavigationIcon(ENavIcon icon) {
        if (icon.drawable == 0) {
            setNavigationIcon(null);
            return;
        }
        setNavigationIcon(icon.drawable);
        // A newly set drawable has no filter, so the stored colour is applied again.
        tintNavigation();
    }

    public void updateNavigationColor(int color) {
        navigationColor = color;
        hasNavigationColor = true;
        tintNavigation();
    }

    private void tintNavigation() {
        Drawable icon = getNavigationIcon();
        if (icon != null && hasNavigationColor) {
            // mutate() keeps the filter off the drawable that other users of the same resource
            // share.
            icon.mutate().setColorFilter(navigationColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Shows at most count items on the bar, the rest in the overflow; -1 shows them all. */
    public void showMaxCount(int count) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // For example, count 2 with four items: the first two show if there is room and the
            // last two go to the overflow.
            menu.getItem(i).setShowAsAction(count < 0 || i < count
                    ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    public void clearMenu() {
        getMenu().clear();
        pageItems.clear();
    }

    /** Adds a page's items after the others. */
    public void appendActionMenus(List<LazMenuItem> items) {
        Menu menu = getMenu();
        for (LazMenuItem item : items) {
            // generateViewId gives ids that do not clash with the ids of the inflated menu
            // resource.
            MenuItem added = menu.add(Menu.NONE, View.generateViewId(), Menu.NONE, item.title);
            pageItems.put(added.getItemId(), item);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Order: page items open their own link, then the owner may handle the tap, then a default
        // item opens the link set on it.
        LazMenuItem pageItem = pageItems.get(item.getItemId());
        if (pageItem != null) {
            Nav.from(getContext(), pageItem.link).start();
            return true;
        }
        if (action != null && action.onMenuItemClick(item)) {
            return true;
        }
        for (EDefaultMenu menu : EDefaultMenu.values()) {
            if (menu.getItemId() == item.getItemId() && menu.getLink() != null) {
                Nav.from(getContext(), menu.getLink()).start();
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        // After this, taps reach no owner, and page items are forgotten.
        action = null;
        pageItems.clear();
    }
}
