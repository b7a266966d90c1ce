package com.alibaba.analytics.core.model;

/**
 * Stand-in for the maker's analytics SDK's log field names: the fields of a tracked hit.
 */
public enum LogField {
    PAGE, EVENTID, ARG1, ARG2, ARG3, ARGS
}
