/*
 * Serializable bean pairing an action type, tag and display text with an ActionParams payload.
 * Getters and setters store and return values as given with no checks, so any field may be null.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

/**
 * 订单操作model
 */
public class ActionElement implements Serializable {
    private String actionType;
    /**
     * ActionParams is Serializable too, so serializing an ActionElement also writes its params.
     */
    private ActionParams params;
    private String tag;
    private String text;

    public String getActionType() {
        return actionType;
    }

    public ActionParams getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setParams(ActionParams params) {
        this.params = params;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }
}
