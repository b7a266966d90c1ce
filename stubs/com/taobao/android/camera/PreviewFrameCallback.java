// Stand-in for the maker's camera module (outside code): hears each preview frame (NV21) of the camera.
package com.taobao.android.camera;

import android.hardware.Camera;

public interface PreviewFrameCallback {
    void onFrame(byte[] data, Camera camera, boolean front);
}
