// Stand-in for the mini-app engine's camera (outside code): the frame listener that would draw preview frames through
// OpenGL for the page; here each frame goes to the page as the camera view's "frame" event (its size, the NV21 data in
// base64 and the decode mode).
package com.alibaba.triver.embed.camera.egl;

import android.content.Context;
import android.util.Base64;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;

public class GlFrameRenderer implements CameraViewImpl.PreviewCallback {
    private final BaseEmbedView view;
    private final String elementId;
    private final int width;
    private final int height;
    private final int decodeMode;
    private final boolean fourByThree;
    private volatile boolean released;

    public GlFrameRenderer(BaseEmbedView view, String pageUri, String viewId, String elementId, BridgeCallback callback,
                           Context context, int width, int height, int decodeMode, boolean fourByThree) {
        this.view = view;
        this.elementId = elementId;
        this.width = width;
        this.height = height;
        this.decodeMode = decodeMode;
        this.fourByThree = fourByThree;
    }

    @Override
    public void onPreviewFrame(byte[] data, int format, int frameWidth, int frameHeight, int rotation, int encodeFPS, boolean isCameraOpened) {
        if (released || data == null) {
            return;
        }
        JSONObject frame = new JSONObject();
        frame.put("width", width);
        frame.put("height", fourByThree ? width * 3 / 4 : height);
        frame.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        frame.put("decodeMode", decodeMode);
        frame.put("id", elementId);
        view.sendEvent("frame", frame, null);
    }

    public void release() {
        released = true;
    }
}
