package com.global.seller.center.business.dynamic.framework;

/**
 * Banner text a page protocol may carry, with the URL a tap opens.
 */
public class Notice {

    /**
     * Either field may be null when the protocol leaves it out.
     */
    public String msg;

    public String url;
}
