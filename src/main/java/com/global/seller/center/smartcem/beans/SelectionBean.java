/*
 * Serializable data holder for one selectable item with public fields, filled either field by
 * field or through one of two constructors that each set a different subset of fields.
 */
package com.global.seller.center.smartcem.beans;

import java.io.Serializable;

public class SelectionBean implements Serializable {
    public String cemType;
    public String crowdName;
    public int usageCount; // 使用人数
    public int usageLimit; // 使用上限
    public String amountSymbol; // 货币符号
    public String amountUnit;

    public String content;
    public String desc; // 描述
    public int userTotalCount; // 用户总数
    public int recommendBudget; // 推荐预算

    public int sendUserCount; // 发送用户数
    public String sendTime; // 发送时间

    /**
     * Starts false for every instance, and neither constructor sets it.
     */
    public boolean isSelect = false;

    public SelectionBean() {
    }

    /**
     * Sets the descriptive fields (content, desc, totals, budget), while sendUserCount, sendTime
     * and both amount fields keep their defaults.
     */
    public SelectionBean(String cemType, String crowdName, String content, String desc, int userTotalCount, int usageCount, int usageLimit, int recommendBudget) {
        this.cemType = cemType;
        this.crowdName = crowdName;
        this.content = content;
        this.desc = desc;
        this.userTotalCount = userTotalCount;
        this.usageCount = usageCount;
        this.usageLimit = usageLimit;
        this.recommendBudget = recommendBudget;
    }

    /**
     * Sets the send-related fields instead, leaving content, desc, userTotalCount and
     * recommendBudget null or zero.
     */
    public SelectionBean(String cemType, String crowdName, int usageCount, int usageLimit, int sendUserCount, String sendTime) {
        this.cemType = cemType;
        this.crowdName = crowdName;
        this.usageCount = usageCount;
        this.usageLimit = usageLimit;
        this.sendUserCount = sendUserCount;
        this.sendTime = sendTime;
    }

}
