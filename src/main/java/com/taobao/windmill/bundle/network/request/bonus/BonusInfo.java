/*
 * Serializable bean for bonus-task display data: icons, a list of TaskItem entries, a weex URL,
 * downgrade text and a flag for showing the list. Its getters and setters only read and write the
 * fields and add no checks.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;
import java.util.List;

public class BonusInfo implements Serializable {
    public String taskEntryIcon;
    public List<TaskItem> taskList;
    public String weexUrl;
    public String downgradeText;
    public String taskIcon;
    /**
     * Defaults to false when never set.
     */
    public boolean showTaskList;


    public String getDowngradeText() {
        return downgradeText;
    }

    public boolean getShowTaskList() {
        return showTaskList;
    }

    public String getTaskEntryIcon() {
        return taskEntryIcon;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object.
     */
    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public String getWeexUrl() {
        return weexUrl;
    }

    public void setDowngradeText(String downgradeText) {
        this.downgradeText = downgradeText;
    }

    public void setShowTaskList(boolean showTaskList) {
        this.showTaskList = showTaskList;
    }

    public void setTaskEntryIcon(String taskEntryIcon) {
        this.taskEntryIcon = taskEntryIcon;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public void setTaskList(List<TaskItem> taskList) {
        this.taskList = taskList;
    }

    public void setWeexUrl(String weexUrl) {
        this.weexUrl = weexUrl;
    }

    /**
     * Public field with no getter or setter; code that fills or reads it uses the field directly.
     */
    public String originData;
}
