/*
 * Serializable holder for a map control: an icon path, an id and a Position, read and written
 * through plain accessors that neither validate nor copy the values.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

public class Control implements Serializable {

    public String iconPath;
    public String id;
    public Position position;

    public String getIconPath() {
        return iconPath;
    }

    public String getId() {
        return id;
    }

    public Position getPosition() {
        return position;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

}
