package com.global.seller.center.business.wallet.finance.bean;

import java.io.Serializable;

/**
 * Display style of one statement row; every field is an unparsed string.
 */
public class StatementItemStyleBean implements Serializable {
    /**
     * this field defined the item text color
     */
    public String textColor;
    /**
     * this field defined the item text font weight
     */
    public String fontWeight;
    /**
     * this field defined the item background color
     */
    public String background;
}
