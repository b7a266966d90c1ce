// Stand-in for the maker's older analytics SDK (outside code): the kinds of control a click is on.
package com.taobao.statistic;

public enum CT {
    Button
}
