// Stand-in for the mini-app engine (outside code): the host's key-value store, values kept per group (e.g. per mini app).
package com.alibaba.ariver.kernel.common.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface KVStorageProxy extends Proxiable {
    /** null when nothing is stored. */
    String getString(String group, String key);

    void putString(String group, String key, String value);

    void remove(String group, String key);
}
