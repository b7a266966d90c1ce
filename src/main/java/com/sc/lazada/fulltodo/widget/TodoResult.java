/*
 * Serializable holder for one to-do payload: a title, a completion ratio string, a display flag
 * and the item list, exposed through plain getters and setters.
 */
package com.sc.lazada.fulltodo.widget;

import java.io.Serializable;
import java.util.List;

public class TodoResult implements Serializable {
    private String title;
    private String completeRatio;
    private boolean display;
    /**
     * The widget may insert placeholder items into this list, so a list of one or two items must
     * accept add.
     */
    private List<TodoEntity> todoEntities;

    public String getCompleteRatio() {
        return completeRatio;
    }

    public String getTitle() {
        return title;
    }

    public List<TodoEntity> getTodoEntities() {
        return todoEntities;
    }

    public void setCompleteRatio(String completeRatio) {
        this.completeRatio = completeRatio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodoEntities(List<TodoEntity> todoEntities) {
        this.todoEntities = todoEntities;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isDisplay() {
        return display;
    }
}
