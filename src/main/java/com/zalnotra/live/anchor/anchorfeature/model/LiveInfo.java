/*
 * Plain data holder for live-session task tips and a stat record, with no parceling or behaviour.
 * Each tip carries a title, a description, a completion flag, an action type and that action's
 * parameters.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import java.util.ArrayList;

public class LiveInfo {

    public final static class TaskCompleteStatusTips {
        public String actionType;
        public String tipDescription;
        public boolean taskComplete;
        public String tipTitle;
        public ActionParams actionParams;

        public final static class ActionParams {
            public String appoint_time;
            public String btn_text;
            public boolean canUseLuckyPrice;
            public boolean canUsePCStream;
        }
    }

    public ArrayList<TaskCompleteStatusTips> taskCompleteStatusTips;
    public StatInfo liveStatRecord;
}
