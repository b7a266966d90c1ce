/*
 * A serializable description of a batch action. The base doJob and onActivityResult do nothing, so
 * subclasses such as PrintAction provide the behaviour.
 */
package com.global.seller.center.order.v2.bean;

import android.content.Intent;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

import java.io.Serializable;
import java.util.List;

public class Action implements Serializable {
    public String title;
    public String value;
    public String label;
    /**
     * Starts true; neither constructor changes it.
     */
    public boolean enabled = true;

    public Action() {
    }

    public Action(String title, String value, String label) {
        this.title = title;
        this.value = value;
        this.label = label;
    }

    public void doJob(AbsBaseActivity activity, List<OrderItem> selected) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
