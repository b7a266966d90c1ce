package com.sc.lazada.bean;

import java.io.Serializable;

/**
 * A navigation tab of the shop page; url is the shop page it opens.
 */
public class Tab implements Serializable {
    /**
     * Public field with no accessor; callers read and write it directly.
     */
    public String url;
}
