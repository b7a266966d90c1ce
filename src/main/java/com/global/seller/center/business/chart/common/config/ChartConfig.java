package com.global.seller.center.business.chart.common.config;

/**
 * Layout of the dashboard column charts.
 */
public class ChartConfig {

    /** Width of one chart column as a share of the chart width (ten columns side by side). */
    public static final float COLUMN_WIDTH_RATIO = 0.1f;
}
