// Stand-in for the mini-app engine's camera (outside code): what the camera view hands its listeners: preview frames
// (NV21 data, format, size, rotation, frame rate, whether the camera is open) and the taken picture (JPEG) or its error.
package com.alibaba.triver.embed.camera.base;

public class CameraViewImpl {
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int format, int width, int height, int rotation, int encodeFPS, boolean isCameraOpened);
    }

    public interface TakePictureCallback {
        void onPictureTaken(byte[] data);

        void onPictureError(int error, String errMsg);
    }
}
