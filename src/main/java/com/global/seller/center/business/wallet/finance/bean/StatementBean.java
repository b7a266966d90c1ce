/*
 * One statement in an expandable list. Its rows are the child items, and mExpanded records whether
 * they are shown. tabName and the first row's currency are filled by FinanceBean.setTab.
 */
package com.global.seller.center.business.wallet.finance.bean;

import com.global.seller.center.business.wallet.expandablerecycleradapter.model.ExpandableListItem;

import java.io.Serializable;
import java.util.List;

public class StatementBean implements ExpandableListItem, Serializable {
    public String statementNo;
    public String statementPeriod;
    public String amount;
    public String currency;
    public List<StatementItemBean> statementRows;
    public boolean mExpanded = false;
    public String tabName ;

    @Override
    public List<?> getChildItemList() {
        // Returns the rows list itself, which may be null when no rows were set.
        return statementRows;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        mExpanded = isExpanded;
    }
}
