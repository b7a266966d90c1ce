/*
 * A serializable holder of two string fields and an increase flag, with no logic.
 */
package com.global.seller.center.home.widgets.dashboard;

import java.io.Serializable;

public class TodayRevnueData implements Serializable {
    public String cycleCrc;
    public String value;
    public boolean increase;
}
