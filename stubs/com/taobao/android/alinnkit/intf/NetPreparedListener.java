// Stand-in for the maker's on-device neural-net kit (outside code, native): hears whether a net could be prepared.
package com.taobao.android.alinnkit.intf;

public interface NetPreparedListener<T> {
    void onSucceeded(T net);

    void onProgressUpdate(int percent);

    void onFailed(Throwable error);
}
