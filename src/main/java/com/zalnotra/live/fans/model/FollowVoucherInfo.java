/*
 * Serializable data holder for a voucher popup: texts, icon, action link, show/hide times.
 */
package com.zalnotra.live.fans.model;

import java.io.Serializable;

public class FollowVoucherInfo implements Serializable{
    public String title;
    public String subTitle;
    public String icon;
    public String actionUrl;
    public long popupWindowShowTime;
    public long popupWindowDisappearTime;
}
