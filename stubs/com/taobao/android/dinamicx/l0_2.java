// Stand-in for the maker's native template engine (outside code): the host's own object handed to
// handlers through the runtime context.
package com.taobao.android.dinamicx;

public class l0_2 {
}
