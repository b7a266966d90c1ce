/*
 * Serializable task with its id, title, description and status, one main ActionBean and a list of
 * secondary ActionBean guidance entries.
 */
package com.global.seller.center.growthcenter.beans;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable {
    public String title;    //任务标题
    public String taskId;   //任务id
    public String description;  //任务描述
    public String status;   //任务状态
    public ActionBean mainAction;   //主体引导链接
    public List<ActionBean> subActions;     //次引导列表
}
