/*
 * One bonus task: id, name, status code, deadline text, reward text and type, plus an ExtraInfo
 * for tips and a RewardInfo. The status constants run from 0 (not finished) through 1 (finished,
 * unclaimed) to 2 (claimed), but setStatus accepts any int. Getters return fields as stored,
 * except the two tip getters, which read through extraInfo.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;

public class TaskItem implements Serializable {
    // 任务ID
    public int taskId;

    public String taskName;

    /**
     * An int defaulting to 0, so a task whose status was never set reads as
     * TASK_STATUS_NOT_FINISH.
     */
    public int status;

    // 截至时间
    public String deadline;

    public String rewardText;

    public ExtraInfo extraInfo;
    // 奖励信息
    public RewardInfo rewardInfo;

    public String taskType;

    // 任务未完成
    public static final int TASK_STATUS_NOT_FINISH = 0;
    // 任务已完成，未领取
    public static final int TASK_STATUS_FINISHED = 1;
    // 任务已完成，已领取
    public static final int TASK_STATUS_RECEIVED = 2;


    public String getDeadline() {
        return deadline;
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns null instead of throwing when extraInfo is absent, so callers must handle a null
     * tip.
     */
    public String getSuccessTaskTip() {
        return extraInfo != null ? extraInfo.successTaskTip : null;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Same null fallback as getSuccessTaskTip, reading taskTip instead.
     */
    public String getTaskTip() {
        return extraInfo != null ? extraInfo.taskTip : null;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRewardInfo(RewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
