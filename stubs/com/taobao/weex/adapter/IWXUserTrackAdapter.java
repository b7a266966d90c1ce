// Stand-in for the Weex SDK (outside code): the host's user-tracking adapter type.
package com.taobao.weex.adapter;

public interface IWXUserTrackAdapter {
}
