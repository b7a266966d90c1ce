/*
 * Drives the package dialog on a bare activity: it fills the weight field and the three size
 * fields, taps confirm, and checks both what the result listener received and what was written
 * into the shared PropertyParams. The first confirm carries a length of 0, below the size minimum
 * of 1, and must reach no listener. Correcting only the length and confirming again must deliver
 * the entity and store the three sizes as one JSON object in params.size.value.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PackageEntity;
import com.sc.lazada.addproduct.bean.PropertyMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.product.base.ui.params.PropertyParams;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoDialogTest {

    /**
     * Sets only the label and the range, so minimum and maximum are the bounds the dialog can
     * check a typed number against.
     */
    private static PropertyMember member(String label, double min, double max) {
        PropertyMember member = new PropertyMember();
        member.label = label;
        member.minimum = min;
        member.maximum = max;
        return member;
    }

    /**
     * The cast assumes the id belongs to an EditText; any other view type makes the test throw
     * here.
     */
    private static void type(PackageInfoDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Sizes outside the property's range are refused; valid weight and size are written back to their properties. */
    @Test
    public void packageCheckedAndWrittenBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertyParams params = new PropertyParams();
        params.weight = member("Weight", 0.01, 300);
        params.size = member("Size", 1, 100);
        // A one-element array lets the lambda record the result; it stays null until the listener
        // fires.
        final PackageEntity[] saved = new PackageEntity[1];
        PackageInfoDialog dialog = new PackageInfoDialog(activity, params);
        dialog.setOnResultListener(result -> saved[0] = result);
        dialog.show();
        // Runs the work that show() posted, so the fields exist before text is typed.
        shadowOf(Looper.getMainLooper()).idle();

        type(dialog, R.id.et_weight, "2.5");
        // 0 is under the size minimum of 1, so this confirm must be refused.
        type(dialog, R.id.et_length, "0");
        type(dialog, R.id.et_width, "10");
        type(dialog, R.id.et_height, "10");
        dialog.confirmButton.performClick();
        assertNull(saved[0]);

        // The other fields keep their text; 20 lies within 1..100.
        type(dialog, R.id.et_length, "20");
        dialog.confirmButton.performClick();
        assertEquals("20", saved[0].length);
        assertEquals("2.5", params.weight.value);
        // An exact string match, so key order (length, width, height) and quoting of the values
        // matter.
        assertEquals("{\"length\":\"20\",\"width\":\"10\",\"height\":\"10\"}", params.size.value);
    }
}
