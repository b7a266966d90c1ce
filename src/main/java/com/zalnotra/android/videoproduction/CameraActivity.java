/*
 * Shows the record progress bar alone, full width and 4 dp high at the top of the screen, and
 * starts its animation once the screen is created.
 */
package com.zalnotra.android.videoproduction;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.android.videoproduction.ui.RecordProgressView;

/**
 * Record animation test: the shooting screen's record progress bar, running its animation.
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        RecordProgressView progressView = new RecordProgressView(this);
        // Converts 4 dp to pixels; for example, density 2.75 gives round(11.0) = 11 px.
        int height = Math.round(4 * getResources().getDisplayMetrics().density);
        content.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setContentView(content);
        progressView.startAnimation();
    }
}
