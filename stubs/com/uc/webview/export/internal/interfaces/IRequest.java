// Stand-in for the maker's web view SDK (outside code): a network request of the web view.
package com.uc.webview.export.internal.interfaces;

import java.util.Map;

public interface IRequest {
    String getUrl();

    String getMethod();

    Map<String, String> getHeaders();
}
