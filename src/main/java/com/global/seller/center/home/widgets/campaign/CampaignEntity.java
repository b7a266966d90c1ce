/*
 * Serializable shape that fastjson fills from the campaign response: a widget's type, title and
 * redirect link, plus a list of content entries. Each entry carries an image, a redirect URL and a
 * content map with a title and times in seconds, which CampaignsView multiplies by 1000 before
 * use.
 */
package com.global.seller.center.home.widgets.campaign;

import java.io.Serializable;
import java.util.List;

public class CampaignEntity implements Serializable {
    public String widgetsType;

    public String widgetsTitle;

    public String reDirectTitle;

    public String reDirectUrl;

    public List<CampaignContent> widgetsList;


    public static class CampaignContent implements Serializable {
        public long businessId;

        public String imgUrl;

        public String reDirectUrl;

        public ContentMap contentMap;

        public static class ContentMap implements Serializable{
            public String title;

            public long startTime;//活动开始时间

            public long endTime;//活动结束时间

            /**
             * Read as an absolute moment in seconds. CampaignsView multiplies it by 1000 and
             * subtracts the current time from TimeUtils to get the time remaining.
             */
            public long countDown;//倒计时
        }
    }
}
