// Stand-in for the maker's remote config SDK (outside code): told when a namespace's config changes.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
