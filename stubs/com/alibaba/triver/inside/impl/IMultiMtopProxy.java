// Stand-in for the mini-app runtime (outside code): the host's choice of gateway client instance for mini-app calls
// (set by the host on RVProxy).
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.Proxiable;

import mtopsdk.mtop.intf.Mtop;

public interface IMultiMtopProxy extends Proxiable {
    /** The instance for a call that names one ("instance" in its data). */
    Mtop getMtopInstance(String instanceName);

    /** The default instance. */
    Mtop getTBMtopInstance();
}
