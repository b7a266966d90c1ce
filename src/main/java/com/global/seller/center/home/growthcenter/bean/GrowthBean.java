package com.global.seller.center.home.growthcenter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the top-challenges API: the challenges (model) and the server time they are measured
 * against (milliseconds).
 */
public class GrowthBean implements Serializable {

    /**
     * Same millisecond scale as Challenge.endTime.
     */
    public long serverTime;

    public String moreUrl;

    public List<Challenge> model;

    public static class Challenge implements Serializable {

        public long challengeId;

        public String rewardTitle;

        public boolean hasReward;

        public boolean hasReceived;

        /** Milliseconds; -1 when the challenge shows no countdown. */
        public long endTime = -1L;

        public ArrayList<GrowthTaskBean> tasks;
    }
}
