// Stand-in for the maker's hybrid web container (outside code): a listener's answer to an event; isSuccess means it handled it.
package android.taobao.windvane.service;

public class WVEventResult {
    public boolean isSuccess;

    public WVEventResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
