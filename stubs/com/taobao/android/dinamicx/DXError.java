// Stand-in for the maker's native template engine (outside code): what went wrong in one engine call.
package com.taobao.android.dinamicx;

import java.util.ArrayList;
import java.util.List;

public class DXError {
    public final String a;
    /** The messages, in order. */
    public final List<String> c = new ArrayList<>();

    public DXError(String bizType) {
        this.a = bizType;
    }

    @Override
    public String toString() {
        return a + c;
    }
}
