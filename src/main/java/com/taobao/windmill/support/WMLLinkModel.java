package com.taobao.windmill.support;

import java.io.Serializable;

/**
 * A mini app's link: the url that opens it, with its name, icon, description and extra info.
 */
public class WMLLinkModel implements Serializable {
    public String appId;
    public String name;
    public String icon;
    public String appUrl;
    public String description;
    /**
     * Extra info, kept as raw text.
     */
    public String ext;
}
