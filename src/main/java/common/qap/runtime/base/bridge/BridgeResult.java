package common.qap.runtime.base.bridge;

import qap.sdk.plugin.core.bridge.PluginResult;

/** A bridge answer (the plugin result under the name the print helper uses). */
public class BridgeResult extends PluginResult {
}
