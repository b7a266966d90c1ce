// Stand-in for the maker's on-device neural-net kit (outside code): the body-posture net. The real one loads its native
// library and model; neither exists here, so preparing a net always fails and the caller goes on without posture detection.
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNForwardType;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

public class AliNNPostureNet {
    public static void prepareNet(Context context, AliNNForwardType forwardType, NetPreparedListener<AliNNPostureNet> listener) {
        listener.onFailed(new UnsatisfiedLinkError("the posture net's native library is not in this build"));
    }

    public void release() {
    }
}
