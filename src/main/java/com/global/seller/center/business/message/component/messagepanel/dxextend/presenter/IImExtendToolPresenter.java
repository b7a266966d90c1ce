package com.global.seller.center.business.message.component.messagepanel.dxextend.presenter;

import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.business.message.component.messagepanel.dxextend.ExtendItemSelectedListener;

/**
 * Data of one tab of the chat's tool panel (the buyer's orders, the shop's vouchers): loads and
 * searches its rows, keeps the selection and gives the cards to send.
 */
public interface IImExtendToolPresenter {

    void addOnSelectedListener(ExtendItemSelectedListener listener);

    /** The selected rows as the message cards to send. */
    JSONArray getSendMessage();

    void loadData();

    /**
     * position indexes the rows last given to the fragment; a tap selects or clears that row.
     */
    void onItemClicked(int position);

    /**
     * Gets a trimmed, non-empty keyword; an empty one goes to showNoFilterContent instead.
     */
    void search(String keyword);

    /** Leaves search and shows the whole list again. */
    void showNoFilterContent();
}
