/*
 * Checks the special price rule in the more-options dialog on a SKU priced 100 with preset start
 * and end times. A price of 120 must be refused with the dialog still open; 80 must reach the
 * listener while the stored end time stays the same.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.SkuData;
import com.sc.lazada.addproduct.bean.SpecialPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkuEditMoreDialogTest {

    /** A special price must be below the SKU price; a valid one with its dates is written back to the SKU. */
    @Test
    public void specialPriceCheckedAndSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuData sku = new SkuData();
        sku.price = "100";
        sku.special_price = new SpecialPrice();
        // Times are epoch milliseconds; the end must survive saving unchanged.
        sku.special_price.start = 1700000000000L;
        sku.special_price.end = 1800000000000L;
        final SpecialPrice[] saved = new SpecialPrice[1];
        SkuEditMoreDialog dialog = new SkuEditMoreDialog(activity, sku);
        dialog.setOnResultListener(result -> saved[0] = result);
        dialog.show();

        ((EditText) dialog.findViewById(R.id.et_promotion_price)).setText("120");
        dialog.confirmButton.performClick();
        assertNull(saved[0]);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_promotion_price)).setText("80");
        dialog.confirmButton.performClick();
        assertEquals("80", saved[0].value);
        // The dialog writes back into the same SpecialPrice, so the preset end is still there.
        assertEquals(1800000000000L, sku.special_price.end);
    }
}
