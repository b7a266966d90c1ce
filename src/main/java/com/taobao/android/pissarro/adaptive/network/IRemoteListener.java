/*
 * Receives the result of a remote call, success or error, as a RemoteResponse.
 */
package com.taobao.android.pissarro.adaptive.network;

import lib.media.album.pissarro.adaptive.network.RemoteResponse;

public interface IRemoteListener {

    void onSuccess(RemoteResponse response);

    void onError(RemoteResponse response);
}
