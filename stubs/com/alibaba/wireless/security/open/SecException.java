// Stand-in for the maker's security SDK (outside code): the error its components throw.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
