package com.taobao.android.minicamera;

/**
 * Hears the embedded camera: a scanned code, device and flash state, errors and its stop.
 */
public interface ICameraCallback {
    void scanSuccess(Object code);

    /**
     * State codes are plain ints; no constants for them are defined here.
     */
    void deviceState(int state);

    void flashState(int state);

    void onError(Object data);

    void onStop(Object data);
}
