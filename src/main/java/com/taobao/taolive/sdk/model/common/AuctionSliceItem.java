package com.taobao.taolive.sdk.model.common;

import java.util.ArrayList;

/**
 * Goods shared together as one set.
 */
public class AuctionSliceItem {
    /**
     * All goods shared in this one set, as LiveItem entries.
     */
    public ArrayList<LiveItem> liveItemDOList;
}
