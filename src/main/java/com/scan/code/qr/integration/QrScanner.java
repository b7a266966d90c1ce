package com.scan.code.qr.integration;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts a barcode scan (zxing) in the app's capture screen; the result comes back to the
 * activity's onActivityResult under the given request code ("SCAN_RESULT", "SCAN_RESULT_FORMAT").
 */
public class QrScanner {
    public final Activity activity;
    public Class<?> captureActivity;

    public QrScanner(Activity activity) {
        this.activity = activity;
    }

    public QrScanner setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public void startScan(int requestCode) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        // Without a capture activity, IntentIntegrator's own default capture screen is used.
        if (captureActivity != null) {
            integrator.setCaptureActivity(captureActivity);
        }
        // The result arrives in onActivityResult under this code; the caller must check for the
        // same value.
        integrator.setRequestCode(requestCode);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }
}
