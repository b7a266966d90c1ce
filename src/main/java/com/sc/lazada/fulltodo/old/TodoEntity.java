package com.sc.lazada.fulltodo.old;

import android.text.TextUtils;

import java.io.Serializable;

public class TodoEntity implements Serializable {
    public String title;
    public String type;
    public String eventName;
    public String url;
    public String qapExtraData;
    public String qapUrl;
    public String linkUrl;
    public String description;
    public String taskId;
    public String appkey;
    public String postUrl;
    public int clickable;
    public boolean completed;
    public boolean needResponse;
    public boolean displayed;
    public boolean support;

    public boolean isOpenPlugin() {
        return TextUtils.equals("openPlugin", eventName);
    }

    public boolean isOpenWebsite() {
        return TextUtils.equals("openWebsite", eventName);
    }
}
