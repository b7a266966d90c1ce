// Stand-in for the maker's analytics SDK (outside code): page states.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
