/*
 * Robolectric test of the camera embed created by its type name "wmlCamera" on a WVUCWebView.
 * Attaching the embed's view and idling the looper lets it open the camera registered with
 * ShadowCamera. The test then feeds one preview frame holding a QR code for "shop-42" and expects
 * the page to be sent a JavaScript embed event naming both the text and the embed id "cam1".
 */
package com.taobao.android.minivideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.android.minicamera.MiniAppEmbedCameraView;
import com.uc.webview.export.extension.EmbedViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * A page's "wmlCamera" embed previews the camera and tells the page the QR code it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbedCameraViewTest {

    @Test
    public void scannedCodeReachesThePage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera is registered at id 0 so the embed finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WVUCWebView page = new WVUCWebView(activity);
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlCamera", "cam1", "https://localhost/page.html", page, new EmbedViewConfig());
        View view = embed.generateView(activity);
        // The view is attached at 480 x 640, and the idle that follows runs the posted work that
        // opens the camera and starts the preview.
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 640));
        shadowOf(Looper.getMainLooper()).idle();

        Camera camera = ((MiniAppEmbedCameraView) embed).tbMiniAppCamera.cameraManager.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is the smaller preview dimension, so the whole code fits inside the
        // frame.
        BitMatrix code = new QRCodeWriter().encode("shop-42", BarcodeFormat.QR_CODE, Math.min(size.width, size.height), Math.min(size.width, size.height));
        // A width x height x 3/2 byte buffer holds a luma plane of width x height bytes followed
        // by chroma of half that size; for 640 x 480 this is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the frame has no colour and only the luma plane
        // written below carries the code.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: set modules become 0 (black), and everything
                // else, including the area outside the code, becomes 255 (white).
                frame[y * size.width + x] = (byte) (x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding is given 500 ms of real time before the looper runs whatever it has posted back
        // to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // The last script the page was asked to evaluate must be the embed event carrying the
        // decoded text and the embed id.
        String fired = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(fired, fired != null && fired.contains("embedviewevent") && fired.contains("shop-42") && fired.contains("cam1"));
    }
}
