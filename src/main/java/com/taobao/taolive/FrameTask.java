/*
 * Runs on the beauty worker for each preview frame in Queen mode and prepares its delivery to the
 * main thread. With an engine present and beauty enabled, it latches the camera texture, renders
 * it through Queen, and reads the result into a pooled buffer. That buffer is then sent to native
 * code with the output texture's size and format code 100. Otherwise the raw NV21 callback buffer
 * is sent with the camera size. Either way, FrameTaskRunnable wraps the delivery and returns the
 * camera buffer.
 */
package com.taobao.taolive;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;

import java.nio.ByteBuffer;

public class FrameTask implements Runnable {
    public final CameraPreview preview;
    public final byte[] data;
    public final Camera camera;

    public FrameTask(CameraPreview preview, byte[] data, Camera camera) {
        this.preview = preview;
        this.data = data;
        this.camera = camera;
    }

    @Override
    public void run() {
        Runnable runnable;
        if (preview.mQueenEngine != null && preview.mFaceBeautyEnable) {
            // Beauty rendering happens on the work thread; only the frame delivery goes to the main thread
            preview.surfaceTexture.updateTexImage();
            preview.surfaceTexture.getTransformMatrix(preview.mTransformMatrix);
            preview.mQueenEngine.enableBeauty(4, preview.mFaceBeautyEnable);
            preview.mQueenEngine.enableBeauty(0, preview.mFaceBeautyEnable);
            preview.mQueenEngine.renderWithMatrix(preview.mTransformMatrix);
            // poll returns null when no earlier output buffer has been returned to the pool yet.
            ByteBuffer bufCache = preview.mByteBuffers.poll();
            ByteBuffer datas = preview.mOutTexture2D.readPixels(bufCache);
            Point size = preview.mOutTexture2D.getSize();
            runnable = () -> {
                // The size comes from the output texture, not from width_ and height_.
                preview.onFrameCallback(preview.sf, datas.array(), datas.limit(), size.x, size.y, preview.pointer_, 100, preview.facing_, preview.viewerMirror_);
                preview.mByteBuffers.offer(datas);
            };
        } else {
            runnable = () -> {
                // data is still the camera's callback buffer here; it is not returned until
                // FrameTaskRunnable has run this delivery.
                preview.onFrameCallback(preview.sf, data, data.length, preview.width_, preview.height_, preview.pointer_, ImageFormat.NV21, preview.facing_, preview.viewerMirror_);
            };
        }
        preview.mMainHandler.post(new FrameTaskRunnable(this, runnable));
    }
}
