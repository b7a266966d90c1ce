package vendor.mobile.container.core.navigator;

import android.view.View;

/**
 * The bar of a page's tabs, shown in place of the title bar.
 */
public class TabBar {
    public final View view;

    public TabBar(View view) {
        this.view = view;
    }

    public void show() {
        // Acts on the wrapped view only, not on any container around it.
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
