/*
 * Data holder for a task's progress and reward, with every field kept as a string.
 */
package com.taobao.taolive.sdk.model;

public class TaskStatusMsg {
    public String currentLevel;
    public String pointsAdded;
    public String pointsNeeded;
    public String rewardDetail;
    public String taskName;
    public String totalPoints;
    public String type;
}
