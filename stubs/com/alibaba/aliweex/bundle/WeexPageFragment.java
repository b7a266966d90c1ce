// Stand-in for the maker's JS page engine extensions (outside code): the engine's own page fragment; only its tag is used here.
package com.alibaba.aliweex.bundle;

public class WeexPageFragment {

    public static final String FRAGMENT_TAG = "weex_page";
}
