/*
 * Receives a filter change as a type plus either a period or a start and end time.
 */
package com.global.seller.center.business.wallet.view;

public interface OnFilterChangeListener {
    public void onChange(String filterType, int datePeriod);

    public void onChange(String filterType, long startTime, long endTime);
}
