/*
 * Page-wide settings shared by the components of one page: page, shop and seller identifiers plus
 * site, country, template, schedule and preview settings.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class GlobalDataBean implements Serializable {
    public String shopId;
    public boolean preview;
    public String scheduleTime;
    public String appDomain;
    public String templateType;
    public String wirelessPageId;
    public String country;
    public String pageName;
    public String sellerCode;
    public String sellerId;
    public String pageId;
    public String bizCode;
    public String siteId;
}
