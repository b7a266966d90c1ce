package com.global.seller.center.business.wallet.expandablerecycleradapter.model;

import java.util.List;

/**
 * A group row of an expandable list: its child rows and whether they are shown.
 */
public interface ExpandableListItem {

    /**
     * The element type is left open; each implementation decides what its children are.
     */
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
