// Stand-in for the maker's remote log SDK (outside code): a log record's levels.
package com.taobao.weaver.log;

public interface IWMLog {
    enum WMLogLevel {
        WMLogLevelVerbose, WMLogLevelDebug, WMLogLevelInfo, WMLogLevelWarn, WMLogLevelError
    }
}
