// Stand-in for the mini-app engine (outside code): what a page's renderer is created with (the page's start params).
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

public class CreateParams {
    public Bundle startParams;

    public CreateParams(Bundle startParams) {
        this.startParams = startParams;
    }
}
