/*
 * A serializable to-do item whose public fields are filled elsewhere; the widget reads completed,
 * displayed, support, needResponse and eventName to count progress and route taps.
 */
package com.sc.lazada.fulltodo.widget;

import android.text.TextUtils;

import java.io.Serializable;

public class TodoEntity implements Serializable {

    public String title;
    public String description;
    public String type;
    public boolean completed;
    public String url;
    public String linkUrl;
    public boolean support;
    public String eventName;
    public String qapUrl;
    public boolean needResponse;
    public String taskId;
    public String postUrl;
    public String qapExtraData;
    public String appkey;
    public boolean displayed;

    /**
     * This is an exact, case-sensitive match, so a null eventName gives false.
     */
    public boolean isOpenWebsite(){
        return TextUtils.equals("openWebsite", eventName);
    }

    public boolean isOpenPlugin(){
        return TextUtils.equals("openPlugin", eventName);
    }
}
