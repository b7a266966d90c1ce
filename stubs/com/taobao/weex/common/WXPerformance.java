// Stand-in for the maker's JS page engine (outside code): a page instance's rendering figures; no renderer measures
// them here, so they stay 0.
package com.taobao.weex.common;

public class WXPerformance {
    public double avgFPS;
    public long maxDeepVDomLayer;
    public double wrongImgSizeCount;
    public long interactionTime;

    public String getPerfData() {
        return "avgFPS=" + avgFPS + ",maxDeepVDomLayer=" + maxDeepVDomLayer + ",wrongImgSizeCount=" + wrongImgSizeCount
                + ",interactionTime=" + interactionTime;
    }
}
