/*
 * Pair of string values, one for mobile and one for pc.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class MultiPlatform implements Serializable {
    public String mobile;
    public String pc;

}
