/*
 * Opens a QAP app from a debug link and closes itself without showing any UI. start() puts the URL
 * and space id into the intent. onCreate turns on QAP.debugMode, posts a Coordinator task that
 * reads those two extras and runs the processor that QAPUriProcessorFactory builds for them, then
 * calls finish() right away. Failures from process() are printed and dropped, and its boolean
 * result is not used.
 */
package com.taobao.qianniu.qap.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sdk.qap.runtime.core.uri.QAPUriProcessorFactory;

import com.taobao.android.task.Coordinator;
import com.taobao.qianniu.qap.QAP;

public class QAPDebugActivity extends AppCompatActivity {
    public static final String TAG = "QAPDebugActivity";

    /**
     * Both extras can be null, in which case the factory receives nulls.
     */
    public static void start(Activity from, String space, String url) {
        Intent intent = new Intent(from, QAPDebugActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("spaceId", space);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the process-wide flag before any debug URL is handled, and nothing in this
        // class resets it.
        QAP.debugMode = true;

        Coordinator.postTask(new Coordinator.TaggedRunnable("qapdebugactivity") {
            @Override
            public void run() {
                Intent intent = getIntent();

                String url = intent.getStringExtra("url");
                String space = intent.getStringExtra("spaceId");

                QAPUriProcessorFactory factory = new QAPUriProcessorFactory();
                // When the factory returns null for the URL, nothing happens and the activity
                // still finishes.
                QAPURIProcessor processor = factory.createProcessor(space, QAPDebugActivity.this, url);
                if (processor != null) {
                    try {
                        processor.process();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // This runs before the posted task, so the activity closes at once while the URL is
        // handled on the Coordinator.
        finish();
    }
}
