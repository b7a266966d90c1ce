/*
 * Wraps a single image URL string, with no other fields or behavior.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public String url;
}
