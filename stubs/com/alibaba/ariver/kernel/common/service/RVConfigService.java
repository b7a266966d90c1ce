// Stand-in for the mini-app engine (outside code): the engine's remote switches, read by key.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONArray;

public interface RVConfigService extends Proxiable {
    /** The list under the key; null when none is set. */
    JSONArray getConfigJSONArray(String key);
}
