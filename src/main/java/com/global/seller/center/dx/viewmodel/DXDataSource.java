package com.global.seller.center.dx.viewmodel;

import com.alibaba.fastjson.JSONObject;

/**
 * The page data a view model loaded from its API.
 */
public class DXDataSource extends JsonGlobalData {

    /**
     * This holds the whole first-page answer as the page's global data.
     */
    public DXDataSource(JSONObject jsonData) {
        super(jsonData);
    }
}
