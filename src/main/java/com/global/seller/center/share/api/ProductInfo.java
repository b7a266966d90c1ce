package com.global.seller.center.share.api;

import java.io.Serializable;

/**
 * The product a share is about: its id, cover image and the share's business data.
 */
public class ProductInfo implements Serializable {
    public String productId;
    public String imgUrl;
    /**
     * Business data of the share, carried as text alongside the product.
     */
    public String bizData;
}
