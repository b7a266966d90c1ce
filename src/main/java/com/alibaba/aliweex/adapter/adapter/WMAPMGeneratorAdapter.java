/*
 * Creates a fresh WMAPMAdapter for each request; the instance id is ignored here and supplied
 * later through onStart.
 */
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.android.weex_framework.performance.IApmGenerator;
import com.taobao.android.weex_framework.performance.IWMApmMonitorAdapter;

public class WMAPMGeneratorAdapter implements IApmGenerator {
    @Override
    public IWMApmMonitorAdapter generateApmInstance(String instanceId) {
        return new WMAPMAdapter();
    }
}
