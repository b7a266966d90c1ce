// Stand-in for the maker's image loader (outside code): base of the load events.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    public final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
