// Stand-in for the maker's JS page engine (outside code): the host's user-tracking adapter type.
package com.taobao.weex.adapter;

/**
 * Declares no methods here, unlike the real adapter, which has tracking calls.
 */
public interface IWXUserTrackAdapter {
}
