/*
 * Checks that StoragePermission.tryAskPermission shows no dialog on its first call and shows one
 * on its second call, and that the close button dismisses that dialog.
 */
package com.taobao.message.opensdk.permission;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    @Test
    public void asksOnTheSecondLaunchOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoragePermission.tryAskPermission(activity);
        // The first call only records the launch.
        assertNull(ShadowDialog.getLatestDialog());
        StoragePermission.tryAskPermission(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The close button dismisses the dialog without any grant.
        dialog.findViewById(com.sc.lazada.R.id.btn_permission_close).performClick();
        assertTrue(!dialog.isShowing());
    }
}
