// Stand-in for the mini-app engine (outside code): where a running mini-app lives.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
