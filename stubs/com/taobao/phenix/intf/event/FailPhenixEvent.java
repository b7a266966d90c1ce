// Stand-in for the maker's image loader (outside code): a load that gave no image.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private final int resultCode;

    public FailPhenixEvent(String url, int resultCode) {
        super(url);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
