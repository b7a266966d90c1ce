/*
 * Checks dialogs built through DialogImp.Builder. Parts given no content are hidden. One
 * DialogImpListener receives both button callbacks; a confirm click leaves the dialog open, while
 * a cancel click closes it.
 */
package com.global.seller.center.globalui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogImpTest {

    @Test
    public void oneListenerServesBothButtonsAndEmptyPartsHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        DialogImp.DialogImpListener listener = new DialogImp.DialogImpListener() {
            @Override
            public void onCancel(DialogImp dialog) {
                calls.append("cancel;");
            }

            @Override
            public void onConfirm(DialogImp dialog) {
                calls.append("confirm;");
            }
        };
        // Only a message and a negative button with a null listener are set. The confirm button is
        // then hidden, and the cancel click still closes the dialog.
        DialogImp alert = new DialogImp.Builder().setMessage("m").setNegativeButton("no", null).create(activity);
        alert.show();
        assertEquals(View.GONE, alert.getConfirmButton().getVisibility());
        alert.getCancelButton().performClick();
        assertFalse(alert.isShowing());

        DialogImp both = new DialogImp.Builder().setNegativeButton("no", listener).setPositiveButton("ok", listener).create(activity);
        both.show();
        // No title was set, so its view is gone.
        assertEquals(View.GONE, both.titleView.getVisibility());
        both.getConfirmButton().performClick();
        // The confirm click runs the listener but leaves the dialog showing.
        assertTrue(both.isShowing());
        both.getCancelButton().performClick();
        assertFalse(both.isShowing());
        // Each click called the listener once, in click order.
        assertEquals("confirm;cancel;", calls.toString());
    }
}
