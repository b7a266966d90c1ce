/*
 * Hands out the security guard adapter from the runtime's global configuration, read again on
 * every call through the singleton.
 */
package sdk.qap.engine.core;

import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPSecurityGuardAdapter;

import qap.common.runtime.core.QAPGlobalContext;

/** The adapters of the package engine, taken from the runtime's configuration. */
public class AdapterManager {
    private static final AdapterManager sInstance = new AdapterManager();

    public static AdapterManager getInstance() {
        return sInstance;
    }

    public IQAPSecurityGuardAdapter getSecurityGuardAdapter() {
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        // With no configuration yet, callers get null rather than an exception.
        return config == null ? null : config.getSecurityGuardAdapter();
    }
}
