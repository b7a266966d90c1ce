/*
 * Tests the camera embed view by building it the way the engine does. openCamera makes a running
 * app and a page whose render wraps a web view, then creates the embed by its "camera" type,
 * passes it create params, shows its view in the activity, sends it a render message and idles the
 * main looper. openScanCamera grants the camera and storage permissions first. Each test then
 * feeds the view one thing: a preview frame, a param change, a destroy, a photo request or
 * permission answers. It reads the outcome from the script last evaluated in the web view, from
 * the view's fields or from bridge answers.
 */
package com.alibaba.triver.embed.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.RunningApp;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.kit.render.web.WebViewRender;

/**
 * A page's "camera" element, made by the engine by its type: it previews the camera and, in scan mode, tells its
 * page the code it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbedUniversalCameraViewTest {

    @Test
    public void cameraMadeByItsTypeTellsThePageTheScannedCode() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMLTRWebView webView = new WMLTRWebView(activity);
        BaseEmbedView embed = openScanCamera(activity, webView, new HashMap<String, String>());

        // The camera is reached through the view's own cameraView, and the frame below is laid out
        // from the preview size that camera reports.
        Camera camera = ((EmbedUniversalCameraView) embed).cameraView.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is a square with the preview's shorter side so it fits in the frame; a 640
        // by 480 preview gives a 480 by 480 code.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode("stock-7", BarcodeFormat.QR_CODE, side, side);
        // A 4:2:0 frame holds a luma plane of width times height bytes followed by half as many
        // chroma bytes; 640 by 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma bytes neutral, so only the luma plane, overwritten below, carries
        // the picture.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luma 0 and everything else 255, including pixels to the
                // right of or below the square code.
                frame[y * size.width + x] = (byte) (x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame to the preview callback the view registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding runs on the view's camera thread, so its looper is idled for 800 ms to let
        // posted and delayed scan work run.
        shadowOf(((EmbedUniversalCameraView) embed).cameraThread.getLooper()).idleFor(Duration.ofMillis(800));
        // The scan result is then passed to the page on the main looper, which must be idled
        // before the web view is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The page learns of the scan through script evaluated in the web view, which must name
        // the scan event, the decoded text and the element id cam1.
        String fired = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(fired, fired != null && fired.contains("nbcomponent.camera.scancode") && fired.contains("stock-7")
                && fired.contains("cam1"));
    }

    @Test
    public void changingOnlyTheFlashKeepsTheScanModeAndFrameSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmbedUniversalCameraView camera = (EmbedUniversalCameraView) openScanCamera(activity,
                new WMLTRWebView(activity), Collections.singletonMap("frameSize", "small"));

        // Only the flash key is sent, so mode and frame size must survive from the create params.
        camera.onParamChanged(new String[]{"flash"}, new String[]{"on"});

        // The flash value "on" reads back from the camera view as 1.
        assertEquals(1, camera.cameraView.getFlash());
        assertEquals("scanCode", camera.mode);
        assertEquals("small", camera.frameSize);
        assertTrue(camera.scanCodeEnabled);
    }

    @Test
    public void destroyedCameraStopsListeningToTheOrientationSensor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the view to register an orientation listener, which the
        // first assertion checks.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        BaseEmbedView camera = openScanCamera(activity, new WMLTRWebView(activity), new HashMap<String, String>());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // Destroying the view has to unregister every sensor listener it added.
        camera.onDestroy();

        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void photoFromAPhoneWithOneCameraIsSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseEmbedView camera = openScanCamera(activity, new WMLTRWebView(activity), new HashMap<String, String>());
        // openCamera registers a single back camera, so this photo is taken on a phone with one
        // camera.
        List<JSONObject> answers = takePhoto(camera);

        assertEquals(1, answers.size());
        assertFalse(answers.toString(), answers.get(0).containsKey("error"));
    }

    @Test
    public void photoTheMediaStoreRefusesIsAnsweredWithAnError() throws Exception {
        // a phone with a front camera too
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // FullMediaStore answers every insert with null, so the picture cannot be stored and the
        // single answer must carry an error and no success key.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseEmbedView camera = openScanCamera(activity, new WMLTRWebView(activity), new HashMap<String, String>());
        List<JSONObject> answers = takePhoto(camera);

        assertEquals(1, answers.size());
        assertTrue(answers.toString(), answers.get(0).containsKey("error") && !answers.get(0).containsKey("success"));
    }

    @Test
    public void cameraStartsOnlyWhenTheCameraItselfIsAllowed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMLTRWebView webView = new WMLTRWebView(activity);
        EmbedUniversalCameraView camera = (EmbedUniversalCameraView) openCamera(activity, webView, new HashMap<String, String>());
        // The view asks for storage first and camera second, in one request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));

        // Grants the camera and refuses storage; the page must then see no camera error event.
        answerPermissions(activity, asked, Manifest.permission.CAMERA);
        String fired = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue("a refused storage is not reported as a refused camera: " + fired,
                fired == null || !fired.contains("nbcomponent.camera.error"));

        // A second render is followed by a fresh permission request, answered this time with only
        // storage granted, so the camera must stay closed and the page get the error event.
        camera.onReceivedRender(new JSONObject(), null);
        answerPermissions(activity, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fired = shadowOf(webView).getLastEvaluatedJavascript();
        assertFalse("a refused camera is not opened", camera.cameraView.isCameraOpened());
        assertTrue(fired, fired != null && fired.contains("nbcomponent.camera.error"));
    }

    /** A media store with no room left: it takes no new picture. */
    public static class FullMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null uri from insert means no row was made, which is how the store refuses the
            // picture.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The host screen's answer to the camera's permission request, as its local broadcast: only {@code allowed} granted. */
    private static void answerPermissions(Activity activity, String[] asked, String allowed) {
        // Results line up with the asked array; asking storage then camera with camera allowed
        // gives denied then granted.
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = asked[i].equals(allowed) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The answer travels as a local broadcast carrying request code 275, the asked permissions
        // and their results, the extras the view's receiver reads.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("actionRequestPermissionsResult")
                .putExtra("requestCode", 275).putExtra("permissions", asked).putExtra("grantResults", results));
        // The local broadcast is delivered on the main looper, so it is idled for the receiver to
        // run before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's "camera" element in scan mode (plus extra params), shown and rendered with the camera allowed. */
    private static BaseEmbedView openScanCamera(final Activity activity, WMLTRWebView webView, Map<String, String> extra) {
        // Granting both permissions through the application lets the view start the camera; the
        // permission test calls openCamera directly to skip this.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return openCamera(activity, webView, extra);
    }

    /** The page's "camera" element in scan mode (plus extra params), shown and rendered. */
    private static BaseEmbedView openCamera(final Activity activity, WMLTRWebView webView, Map<String, String> extra) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera info is registered by id, so each call puts the same back camera at id 0.
        ShadowCamera.addCameraInfo(0, back);
        RunningApp app = new RunningApp("3000010", new Bundle(), null);
        // The app's context is the test activity, which the view uses for its system services.
        app.setAppContext(new AppContext() {
            @Override
            public android.content.Context getContext() {
                return activity;
            }
        });
        PageNode page = new PageNode(app, "https://m.miniapp.example/3000010/index.html", new Bundle());
        page.setPageContext(new PageContext(activity));
        // The render wraps the given web view and posts on the main looper, so page events land in
        // that web view.
        page.setRender(new WebViewRender(null, activity, page, null, webView, new Handler(Looper.getMainLooper())));

        // The engine makes the embed from the type name; the tests cast the result to
        // EmbedUniversalCameraView.
        BaseEmbedView embed = BaseEmbedView.create("camera", "cam1", page);
        // The caller's map is copied because it may be immutable, such as
        // Collections.singletonMap, where put would throw.
        Map<String, String> params = new HashMap<>(extra);
        // id and mode are set after the copy, so they override any same keys in the extra params.
        params.put("id", "cam1");
        params.put("mode", "scanCode");
        embed.onCreate(params);
        // The 480 by 640 size is passed to the view and used again for its layout params in the
        // activity.
        View view = embed.getView(480, 640, "cam1", null, params);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 640));
        embed.onReceivedRender(JSONObject.parseObject("{\"mode\":\"scanCode\"}"), null);
        // Idling runs the work the view posted while it was created, shown and rendered.
        shadowOf(Looper.getMainLooper()).idle();
        return embed;
    }

    /** Asks the camera for a photo and waits for its answers, which come after the picture is saved off the main thread. */
    private static List<JSONObject> takePhoto(BaseEmbedView camera) throws InterruptedException {
        final List<JSONObject> answers = new ArrayList<>();
        // The photo reply comes through the bridge callback, which appends each answer to the
        // list.
        camera.onReceivedMessage("takePhoto", JSONObject.parseObject("{\"quality\":\"normal\"}"), new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }
        });
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
        // round where the answer is posted, and stops at the first answer; a timeout returns an
        // empty list, which the size checks catch.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }
}
