/*
 * Serializable holder for one group of pasters: its list of Paster items, a display name and two
 * separate icon strings (icon and icon_bar), each read and written only through plain getters and
 * setters with no checks.
 */
package com.taobao.android.pissarro.album.entities;

import java.io.Serializable;
import java.util.List;

public class PasterGroup implements Serializable {
    private List<Paster> list;
    private String icon;
    private String name;
    private String icon_bar;


    public String getIcon() {
        return icon;
    }

    public String getIcon_bar() {
        return icon_bar;
    }

    public List<Paster> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_bar(String icon_bar) {
        this.icon_bar = icon_bar;
    }

    public void setList(List<Paster> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
