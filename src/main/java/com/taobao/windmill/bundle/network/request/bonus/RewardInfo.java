/*
 * Serializable pair of strings for a task's reward, a type and a view URL, with plain accessors;
 * TaskItem holds one in its rewardInfo field.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;

public class RewardInfo implements Serializable {

    public String rewardType;
    public String rewardViewUrl;

    public String getRewardType() {
        return rewardType;
    }

    public String getRewardViewUrl() {
        return rewardViewUrl;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardViewUrl(String rewardViewUrl) {
        this.rewardViewUrl = rewardViewUrl;
    }
}
