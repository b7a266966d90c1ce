// Stand-in for the maker's camera module (outside code): the picture callback of its camera thread.
package com.taobao.android.camera;

import android.hardware.Camera;

public class CameraThread {
    public interface PictureCallback {
        void onPicture(byte[] data, Camera camera, boolean front);
    }
}
