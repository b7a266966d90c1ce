package com.qap.lib.base.plugin;

/** The kind of a runnable plugin (for example a QAP package or an H5 app). */
public interface PluginType {
}
