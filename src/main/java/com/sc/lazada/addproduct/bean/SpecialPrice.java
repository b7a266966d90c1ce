package com.sc.lazada.addproduct.bean;

import java.io.Serializable;

/**
 * A promotion price and the time it runs (epoch millis).
 */
public class SpecialPrice implements Serializable {
    public String value;
    public long start;
    /**
     * Both times are epoch millis; each is zero when not set.
     */
    public long end;
}
