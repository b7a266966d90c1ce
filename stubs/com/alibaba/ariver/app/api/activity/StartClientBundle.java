// Stand-in for the mini-app engine (outside code): what a mini app's start was asked with.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;

public class StartClientBundle {
    public String appId;
    public Bundle startParams = new Bundle();
}
