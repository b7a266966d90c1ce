// Stand-in for the maker's JS page engine extensions (outside code): the outcome of a navigation-bar adapter call.
package com.alibaba.aliweex;

public class WXError {
    public String result;
    public String message;
}
