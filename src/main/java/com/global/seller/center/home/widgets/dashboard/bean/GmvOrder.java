package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;

/**
 * One figure of the dashboard's GMV data (parsed by the JSON library by field name).
 */
public class GmvOrder implements Serializable {

    /**
     * A field absent from the JSON leaves this at 0.0, the double default.
     */
    public double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
