/*
 * Holds the data for one level card as bound by LevelBannerAdapter. DXGrowthBaseFragment creates
 * instances from JSON through fastjson, which matches JSON keys to these public field names.
 */
package com.global.seller.center.growthcenter.beans;

import java.io.Serializable;

public class LevelBean implements Serializable {
    public String bgImgUrl;   //背景图片地址
    public String iconUrl;
    public String description;
    public String title;
    public String contentColor;
    public String statusLabel;
    public String tips;
    public String status;   //爵位的当前状态

    /**
     * Leaves every field null. The adapter then skips both images, hides the label and shows the
     * unlocked icon.
     */
    public LevelBean() {

    }
    public LevelBean(String bgImgUrl, String iconUrl, String description, String title, String contentColor, String statusLabel, String tips, String status) {
        this.bgImgUrl = bgImgUrl;
        this.iconUrl = iconUrl;
        this.description = description;
        this.title = title;
        this.contentColor = contentColor;
        this.statusLabel = statusLabel;
        this.tips = tips;
        this.status = status;
    }
}
