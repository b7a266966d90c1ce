/*
 * One point in the weekly series, made of an integer value and its time label.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import java.io.Serializable;

public class DayDataItem implements Serializable {
    public int value;
    public String time;
}
