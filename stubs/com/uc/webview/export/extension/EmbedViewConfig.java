// Stand-in for the maker's web view SDK (outside code): the attributes a page gives an embedded native view.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {
    public Map<String, Object> mObjectParam = new HashMap<>();
}
