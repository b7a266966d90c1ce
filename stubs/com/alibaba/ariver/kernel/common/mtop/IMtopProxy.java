// Stand-in for the mini-app engine (outside code): the host's gateway client for mini-app pages (set by the host on
// RVProxy); the engine's sendMtop action hands each page call to it.
package com.alibaba.ariver.kernel.common.mtop;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IMtopProxy extends Proxiable {
    interface Callback {
        void onResult(SendMtopResponse response);
    }

    SendMtopResponse requestSync(SendMtopParams params);

    void requestAsync(SendMtopParams params, Callback callback);

    /** The engine's own calls, through the host's network proxy. */
    SendMtopResponse requestInnerSync(SendMtopParams params);

    void requestInnerAsync(SendMtopParams params, Callback callback);
}
