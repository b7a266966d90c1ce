// Stand-in for the messaging kit (outside code): one monitoring record.
package com.taobao.tao.messagekit.base.monitor;

public interface IMonitorInfo {
}
