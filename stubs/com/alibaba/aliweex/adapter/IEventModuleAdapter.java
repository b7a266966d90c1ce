// Stand-in for the maker's JS page engine extensions (outside code): how the host opens a url a page asks for.
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
