package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.global.seller.center.foundation.plugin.bridge.QianNiuApi;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPickerActivity;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import qap.sdk.plugin.core.bridge.PluginResult;

@RunWith(RobolectricTestRunner.class)
public class SelectFilesTest {

    /** selectFiles for pictures opens the photo picker for one photo and answers with the picked path. */
    @Test
    public void selectFilesForPicturesGoesThroughThePhotoPicker() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        QianNiuApi api = new QianNiuApi();
        api.initialize(page, null);
        final PluginResult[] answer = new PluginResult[1];
        api.caller("{\"event\":\"selectFiles\",\"biz\":{\"type\":\"image/*\"}}", new CallbackContext() {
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
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("limit", 0));
        Intent picked = new Intent().putStringArrayListExtra("k_photo_list", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg")));
        api.onActivityResult(null, started.requestCode, Activity.RESULT_OK, picked);
        assertEquals("QAP_SUCCESS", answer[0].getStatus() == null ? answer[0].getErrorCode() : answer[0].getStatus());
        assertTrue(answer[0].toJSONString(), answer[0].toJSONString().contains("/sdcard/DCIM/a.jpg"));
    }
}
