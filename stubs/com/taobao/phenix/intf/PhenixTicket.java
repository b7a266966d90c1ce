// Stand-in for the maker's image loader (outside code): handle of one load request.
package com.taobao.phenix.intf;

public class PhenixTicket {
    final String url;
    volatile boolean cancelled;
    volatile boolean done;

    PhenixTicket(String url) {
        this.url = url;
    }

    public boolean cancel() {
        if (done || cancelled) {
            return false;
        }
        cancelled = true;
        return true;
    }

    public boolean isDone() {
        return done;
    }

    public String getUrl() {
        return url;
    }
}
