/*
 * Holds the two tip strings that TaskItem exposes through getTaskTip and getSuccessTaskTip; it has
 * setters only, so readers use the fields.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;

public class ExtraInfo implements Serializable {
    public String taskTip;
    public String successTaskTip;

    public void setSuccessTaskTip(String successTaskTip) {
        this.successTaskTip = successTaskTip;
    }

    public void setTaskTip(String taskTip) {
        this.taskTip = taskTip;
    }
}
