// Stand-in for the mini-app engine's camera (outside code): the newer frame listener: each preview frame (at most one
// in three in slow mode) goes to the page as the camera view's "frame" event (its size and the NV21 data in base64).
package com.alibaba.triver.embed.camera.egl;

import android.util.Base64;

import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;

public class PreviewTextureRenderer implements CameraViewImpl.PreviewCallback {
    private final BaseEmbedView view;
    private final String viewId;
    private final boolean fourByThree;
    private final boolean slowMode;
    private int count;
    private volatile boolean released;

    public PreviewTextureRenderer(BaseEmbedView view, String pageUri, String viewId, boolean fourByThree, boolean slowMode) {
        this.view = view;
        this.viewId = viewId;
        this.fourByThree = fourByThree;
        this.slowMode = slowMode;
    }

    @Override
    public void onPreviewFrame(byte[] data, int format, int width, int height, int rotation, int encodeFPS, boolean isCameraOpened) {
        if (released || data == null || (slowMode && count++ % 3 != 0)) {
            return;
        }
        JSONObject frame = new JSONObject();
        frame.put("width", width);
        frame.put("height", fourByThree ? width * 3 / 4 : height);
        frame.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        frame.put("viewId", viewId);
        view.sendEvent("frame", frame, null);
    }

    public void release() {
        released = true;
    }
}
