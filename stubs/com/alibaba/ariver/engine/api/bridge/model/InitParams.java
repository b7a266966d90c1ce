// Stand-in for the mini-app engine (outside code): what an engine is started with: the app's start parameters.
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

public class InitParams {
    public Bundle startParams;

    public InitParams(Bundle startParams) {
        this.startParams = startParams;
    }
}
