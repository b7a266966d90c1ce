/*
 * Plain data holder for a live session. It has a stat record and a list of task-completion tips,
 * each tip carrying a completion flag, an action type, title and description text, and action
 * parameters.
 */
package com.zalnotra.live.anchor.model;

import java.util.ArrayList;

public class LiveInfo {
    public static final class TaskCompleteStatusTips {
        public static final class ActionParams {
            public boolean canUseLuckyPrice;
            public boolean canUsePCStream;
            public String appoint_time;
            public String btn_text;
        }
        public boolean    taskComplete;
        public String     actionType;
        public String     tipDescription;
        public String     tipTitle;
        public ActionParams actionParams;
    }
    public StatInfo liveStatRecord;
    public ArrayList<TaskCompleteStatusTips> taskCompleteStatusTips;


}
