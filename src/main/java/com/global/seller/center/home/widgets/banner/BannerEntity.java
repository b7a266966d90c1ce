package com.global.seller.center.home.widgets.banner;

import java.io.Serializable;

/**
 * One home banner: its picture and the link a tap opens.
 */
public class BannerEntity implements Serializable {

    /**
     * Filled from the banners JSON by field name, so the names must match the keys.
     */
    public String picUrl;

    public String url;

    public String title;
}
