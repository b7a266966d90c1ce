// Stand-in for the mini-app engine (outside code): extension told of an app's lifecycle.
package com.alibaba.triver.point;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TriverLifecyclePoint extends Extension {
    void onDestroy(Object reason);
}
