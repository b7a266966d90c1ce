/*
 * Today's revenue as text, whether it rose, and its cycleCrc string.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import java.io.Serializable;

public class TodayRevenueData  implements Serializable{
    public String cycleCrc;
    public boolean increase;
    public String value;
}
