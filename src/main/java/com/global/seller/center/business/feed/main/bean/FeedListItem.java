/*
 * Serializable feed entry holding an image URL, a title, detail text and a redirect URL.
 */
package com.global.seller.center.business.feed.main.bean;

import java.io.Serializable;

public class FeedListItem implements Serializable {

    public String imageUrl;
    public String title;
    public String detail;
    public String redirectUrl;
}
