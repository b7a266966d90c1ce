package com.sc.lazada.share.dialog.bean;

/**
 * A voucher being created: its name and its start, end and collect times (epoch millis as text, with the
 * shown text beside each).
 */
public class CreateVoucherInfo {
    public String name;
    /**
     * Each timestamp is epoch millis as text; parse it before comparing or doing arithmetic.
     */
    public String startTimestamp;
    public String startTimeText;
    public String endTimestamp;
    public String endTimeText;
    public String getTimestamp;
    public String getTimeText;
}
