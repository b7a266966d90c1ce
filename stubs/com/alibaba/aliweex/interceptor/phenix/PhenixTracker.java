// Stand-in for the maker's JS page engine extensions (outside code): tracks image loads of a JS page; this stand-in counts them.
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
