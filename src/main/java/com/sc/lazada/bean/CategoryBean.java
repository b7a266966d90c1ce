/*
 * Plain category record holding an id, a display name and an image URL.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public String id;
    public String name;
    public String imageUrl;
}
