/*
 * Serializable record of one ad, every field a string; AdMtopListener fills all but localPath from
 * response JSON.
 */
package com.sc.lazada.app.activity.ad;

import java.io.Serializable;

/**
 * 描述 ：广告实体类
 */
public class AdEntity implements Serializable {
    public String id;
    public String action;
    public String description;
    public String startDate;
    public String endDate;
    public String duration;
    public String srcUrl;
    public String type;
    public String localPath;
}
