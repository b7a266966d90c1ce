// Stand-in for the mini-app engine (outside code): extension that adds to the start params a worker starts with.
package com.alibaba.ariver.engine.api.extensions;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface WorkerStartParamInjectPoint extends Extension {
    void injectStartParam(Bundle startParams);
}
