/*
 * Category entry with a per-language name, an id and a link.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class CatList implements Serializable {
    public MultiLanguage<String> name;
    public String id;
    public String categoryLink;
}
