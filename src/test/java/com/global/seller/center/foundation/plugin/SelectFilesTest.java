/*
 * Opens a plugin page through QAPInstance, hosts it in QAPCustomActivity, and sends a selectFiles
 * request for two images through the page's container, as the page would call the QianNiuApi
 * bridge. The test expects PhotoPickerActivity to start for a result with limit 2. It hands back
 * one picked path as the host's result and checks that the page callback gets a success containing
 * that path. Both waits poll the main looper because the page start and the bridge call happen
 * asynchronously.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.global.seller.center.foundation.plugin.bridge.QianNiuApi;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPickerActivity;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomActivity;
import com.global.seller.center.foundation.plugin.we.QAPContainerPage;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import qap.sdk.plugin.core.bridge.PluginResult;

@RunWith(RobolectricTestRunner.class)
public class SelectFilesTest {

    /**
     * A plugin page's selectFiles for pictures opens the photo picker for as many photos as the page
     * asks, and the picked path comes back to the page's callback through the page screen's result.
     */
    @Test
    public void selectFilesForPicturesGoesThroughThePhotoPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAPInstance.getInstance().openCommonUrlPageWithTitle(app, "https://localhost/upload.html", "Upload");
        Intent page = null;
        for (int i = 0; i < 100 && page == null; i++) { // the page opens once the runtime is ready
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        // The page activity is built by hand from the extras of the intent QAPInstance started,
        // because Robolectric does not launch started activities itself.
        QAPCustomActivity host = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(page.getExtras())).setup().get();
        // The first fragment of the host is the page container that owns the QAP page.
        QAPContainerPage fragment = (QAPContainerPage) host.getSupportFragmentManager().getFragments().get(0);
        // Drops intents started while setting up, so the next one read must be the picker.
        shadowOf(host).clearNextStartedActivities();

        final PluginResult[] answer = new PluginResult[1];
        RequestContext request = new RequestContext();
        // className QianNiuApi.TAG with methodName "caller" sends the request to the same caller
        // entry that the crop test calls directly.
        request.className = QianNiuApi.TAG;
        request.methodName = "caller";
        // count 2 should come through as the picker's "limit" extra.
        request.params = "{\"event\":\"selectFiles\",\"biz\":{\"type\":\"image/*\",\"multiple\":true,\"count\":2}}";
        fragment.qapPage.getContainerInstance().getContainer().call(request, new CallbackContext() {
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
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) { // the bridge runs the call off the UI thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivityForResult();
        }
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("limit", 0));
        // The picked paths go back under "k_photo_list". One path is enough to check it reaches
        // the page.
        Intent picked = new Intent().putStringArrayListExtra("k_photo_list", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg")));
        // receiveResult hands the picker's result to the host for the intent it started. The host
        // should then pass it on to the pending bridge callback.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(answer[0]), "QAP_SUCCESS", answer[0].toJSONObject().get("status"));
        assertTrue(answer[0].toJSONString(), answer[0].toJSONString().contains("/sdcard/DCIM/a.jpg"));
    }
}
