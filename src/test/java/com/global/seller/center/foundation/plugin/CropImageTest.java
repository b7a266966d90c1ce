/*
 * Drives the bridge's cropImage event from end to end. A 400×400 PNG is sent as base64 data, and
 * the bridge starts CropImageActivity for a result. The test builds that activity from the started
 * intent, clicks save, and feeds the result back through QianNiuApi.onActivityResult, so the page
 * callback should get a success that names a .jpg file.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.global.seller.center.foundation.plugin.bridge.QianNiuApi;
import com.global.seller.center.foundation.plugin.ui.activity.cropimage.CropImageActivity;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;

import qap.sdk.plugin.core.bridge.PluginResult;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @Test
    public void cropImageEventOpensTheCropScreenAndReturnsTheSavedImage() {
        // A plain Activity hosts the API so the intent it starts for a result can be read from its
        // shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        QianNiuApi api = new QianNiuApi();
        api.initialize(page, null);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 text on one line, so it can sit inside the JSON string literal
        // without line breaks.
        String data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // A one-element array lets the anonymous callback hand back whichever result, success or
        // failure, arrives.
        final PluginResult[] answer = new PluginResult[1];
        api.caller("{\"event\":\"cropImage\",\"biz\":{\"type\":\"dataurl\",\"data\":\"" + data + "\"}}", new CallbackContext() {
            @Override
            public void success(PluginResult result) {
                answer[0] = result;
            }

            @Override
            public void fail(PluginResult result) {
                answer[0] = result;
            }

            @Override
            public void notify(PluginResult result) {
            }
        });

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().visible();
        crop.get().onWindowFocusChanged(true); // the image loads when the window first gets focus
        shadowOf(Looper.getMainLooper()).idle();
        // Saving should finish the crop screen and set its result once the looper is idled.
        crop.get().findViewById(com.sc.lazada.R.id.btn_save_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(crop.get().isFinishing());
        Intent result = shadowOf(crop.get()).getResultIntent();
        // Robolectric does not pass the result back by itself, so it is forwarded by hand with the
        // request code the bridge used when starting the crop screen.
        api.onActivityResult(null, started.requestCode, shadowOf(crop.get()).getResultCode(), result);
        assertEquals(answer[0].toJSONString(), "QAP_SUCCESS", answer[0].toJSONObject().get("status")); // what the page gets
        assertTrue(answer[0].toJSONString(), answer[0].toJSONString().contains(".jpg"));
    }
}
