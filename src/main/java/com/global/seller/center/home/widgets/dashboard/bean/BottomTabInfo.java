/*
 * A serializable bean describing one bottom tab: its label, whether it is selected, and an index.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;

public class BottomTabInfo implements Serializable {
    public String tabName;
    /**
     * DashboardTabAdapter draws a highlight when this is true. Setting it alone does not redraw
     * the tab until the adapter rebinds.
     */
    public boolean selected;
    public int index;

    public int getIndex() {
        return index;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
