/*
 * Voucher query result holding the voucher list and an error string.
 */
package com.sc.lazada.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherResultBean implements Serializable {
    public ArrayList<VoucherItem> result;
    public String error;
}
