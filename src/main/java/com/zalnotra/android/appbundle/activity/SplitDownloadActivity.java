package com.zalnotra.android.appbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

/**
 * Opens a screen of a feature module ("feature_name"): when the module is installed it starts
 * the screen's intent ("orignal_intent"); otherwise it closes without it.
 */
public class SplitDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String feature = getIntent().getStringExtra("feature_name");
        // The extra's key must match the one the opener used, letter for letter.
        Intent original = getIntent().getParcelableExtra("orignal_intent");
        // A missing feature name counts as installed, so the original intent is started as it is.
        boolean installed = feature == null || SplitInstallManagerFactory.create(this).getInstalledModules().contains(feature);
        if (installed && original != null) {
            startActivity(original);
        }
        // The screen closes in every case and is never left showing.
        finish();
    }
}
