/*
 * Event holding, in final fields set once by the constructor, a clicked product item and its
 * spmUrl string.
 */
package com.zalnotra.live.fans.event;

import com.zalnotra.live.anchor.model.ProductItem;

public class OnProductClickEvent {
    public final String spmUrl;

    public final ProductItem productItem;

    public OnProductClickEvent(String spmUrl, ProductItem productItem) {
        this.spmUrl = spmUrl;
        this.productItem = productItem;
    }
}
