package com.taobao.windmill.bundle.wopc.model;

import java.io.Serializable;

/**
 * One API a mini app is licensed to call: its name, the scope the user must have granted for it
 * (none when empty), and whether its gateway calls need the security token ("true"/"false").
 */
public class License implements Serializable {
    public String name;
    public String scope;
    /**
     * This is text, not a boolean, so compare it with "true".
     */
    public String needWua;
}
