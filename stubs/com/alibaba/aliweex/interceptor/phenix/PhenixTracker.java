// Stand-in for the AliWeex SDK (outside code): tracks image loads of a Weex page; this stand-in counts them.
package com.alibaba.aliweex.interceptor.phenix;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhenixTracker {
    public int succeeded;
    public int failed;

    public void onSuccess(SuccPhenixEvent event) {
        succeeded++;
    }

    public void onFail(FailPhenixEvent event) {
        failed++;
    }
}
