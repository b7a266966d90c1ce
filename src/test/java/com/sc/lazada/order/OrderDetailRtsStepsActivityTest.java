/*
 * Checks the tracking number step of the ready-to-ship flow. Scanning from a package row starts a
 * scan action for a result, and the SCAN_RESULT text sent back fills that package's input field.
 */
package com.sc.lazada.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.global.seller.center.image.ImageService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.rts.OrderDetailRtsStepsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scan.ScanRequests;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailRtsStepsActivityTest {

    /** On the tracking number step, the scan button starts a barcode scan whose text fills the package's field. */
    @Test
    public void scannedBarcodeFillsTrackingNumber() {
        // The extras open the trackingNumber step for order 5. They carry one original package and
        // one render package p1 from provider LEX, so the steps list holds a single package row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailRtsStepsActivity.class)
                .putExtra("orderId", "5")
                .putExtra("order_next_action", "trackingNumber")
                .putExtra("order_original_data", "{\"orderPackages\":[{\"title\":\"Package 1\",\"items\":[]}]}")
                .putExtra("order_result_json", "{\"shipmentProviderName\":\"LEX\",\"packagesInfoForRender\":"
                        + "[{\"packageId\":\"p1\",\"packageInfos\":[{\"name\":\"Items\",\"value\":\"1\"}]}]}");
        OrderDetailRtsStepsActivity activity = Robolectric.buildActivity(OrderDetailRtsStepsActivity.class, intent).setup().get();

        LinearLayout steps = activity.findViewById(R.id.order_detail_rts_steps_container);
        // Child 0 of the steps container is the single package row, and its scan button is
        // clicked.
        steps.getChildAt(0).findViewById(R.id.package_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageService.ACTION_SCAN, scan.getAction());

        // A RESULT_OK result with the SCAN_RESULT extra, as a barcode scanner returns it, must
        // land in the same row's field.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "LEX123456"));
        EditText field = steps.getChildAt(0).findViewById(R.id.package_edit);
        assertEquals("LEX123456", field.getText().toString());
    }
}
