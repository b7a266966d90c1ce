// Stand-in for the maker's page-data prefetch SDK (outside code): a failure of its store.
package com.alibaba.android.prefetchx;

public class PFException extends Exception {
    public PFException(String message) {
        super(message);
    }
}
