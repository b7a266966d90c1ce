/*
 * Serializable title and destination address for one popup tab.
 */
package com.global.seller.center.growthcenter.beans;

import java.io.Serializable;

public class PopupItem implements Serializable {
    public String title;    //弹窗各标签标题
    public String jumpUrl;  //弹窗各标签去向页地址
}
