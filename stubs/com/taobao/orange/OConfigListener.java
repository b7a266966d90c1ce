// Stand-in for the maker's remote config SDK (outside code): told when a namespace's config changes.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
