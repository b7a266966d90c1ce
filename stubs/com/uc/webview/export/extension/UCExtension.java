// Stand-in for the maker's web view SDK (outside code): the UC core's extensions of a web view (scripts injected
// into its pages). The system core has none, so a web view's extension is null.
package com.uc.webview.export.extension;

public class UCExtension {

    public interface InjectJSProvider {
        String getJS(int type);
    }

    private InjectJSProvider provider;

    private UCClient client;

    public void setClient(UCClient client) {
        this.client = client;
    }

    public void setInjectJSProvider(InjectJSProvider provider, int type) {
        this.provider = provider;
    }
}
