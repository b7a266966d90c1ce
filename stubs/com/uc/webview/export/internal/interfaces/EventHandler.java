// Stand-in for the maker's web view SDK (outside code): what the UC core hears of one network request it handed
// to the host's network stack.
package com.uc.webview.export.internal.interfaces;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.util.List;
import java.util.Map;

public interface EventHandler {
    void setRequest(IRequest request);

    void status(int major, int minor, int code, String reason);

    void headers(Map<String, List<String>> headers);

    void headers(Object headers);

    void data(byte[] data, int length);

    void certificate(SslCertificate certificate);

    boolean handleSslErrorRequest(SslError error);

    boolean isSynchronous();

    int getNetworkEngin();

    void setNetworkEngin(int engine);

    void endData();

    void error(int code, String description);

    int getResourceType();

    void setResourceType(int type);
}
