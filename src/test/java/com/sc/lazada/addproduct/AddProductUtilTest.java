/*
 * Checks that AddProductUtil.showSliceDialog asks the server for its slice notice and shows it.
 * The gateway is pointed at a temporary folder that holds the notice answer. The test then
 * inspects the latest dialog and the first recorded request.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lib.product.base.ui.SliceDialog;
import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AddProductUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Only the property is cleared here; the request list is cleared at the start of the test
        // instead.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /** The onboarding notice from the server is shown as a slice dialog. */
    @Test
    public void sliceNoticeShown() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Cleared before the call, so the first recorded request below is the one showSliceDialog
        // sends.
        Gateway.clearRequests();
        // One notice with a title, description, link and a close button.
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.onboard.registration.app.sliceinit.json").toPath(),
                "{\"data\":{\"data\":[{\"title\":\"Finish sign-up\",\"desc\":\"One step left\",\"url\":\"https://s.example/1\",\"showClose\":true}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddProductUtil.showSliceDialog(activity);
        // Runs the queued work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SliceDialog && dialog.isShowing());
        // The sliceinit request carries type "1" in its parameters.
        assertEquals("1", Gateway.requests().get(0).params.optString("type"));
    }
}
