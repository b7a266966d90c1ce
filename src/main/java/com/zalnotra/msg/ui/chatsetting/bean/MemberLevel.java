/*
 * Serializable holder for a membership level, its tip text and a URL, with public fields plus
 * plain getters and setters that do no checks.
 */
package com.zalnotra.msg.ui.chatsetting.bean;

import java.io.Serializable;

public class MemberLevel implements Serializable{
    public String level;
    public String tip;
    public String url;

    public String getLevel() {
        return level;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
