/*
 * A Runnable that adds a red "Prefetch" text label to the host activity's window decor view,
 * placed at the left edge and centred vertically. The engine posts it to the main looper after a
 * delay. The label's click listener keeps this task so it can later reach the activity and the
 * node. Any failure while the view is looked up or inserted is printed and swallowed.
 */
package com.alibaba.triver.engine;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.api.node.Node;

public class PrefetchButtonTask implements Runnable {

    public final Activity hostActivity;
    public final Node hostNode;
    public final TriverEngineImpl hostEngine;

    public PrefetchButtonTask(TriverEngineImpl hostEngine, Activity activity, Node node){
        this.hostEngine = hostEngine;
        this.hostActivity = activity;
        this.hostNode = node;
    }

    @Override
    public void run() {
        // A null activity ends the task without doing anything.
        if(hostActivity == null){
            return;
        }
        try {
            View decorView = hostActivity.getWindow().getDecorView();

            if(decorView == null){
                return;
            }

            // Only a ViewGroup can take a child view. The FrameLayout params with
            // START|CENTER_VERTICAL gravity place the label at the middle of the left edge.
            if(decorView instanceof ViewGroup){

                TextView button = new TextView(hostActivity);
                button.setText("Prefetch");
                button.setTextColor(Color.RED);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                ((ViewGroup) decorView).addView(button, layoutParams);

                // The listener gets this task rather than the raw fields, so a click reads the
                // activity and node stored at construction.
                button.setOnClickListener(new PrefetchClickListener(PrefetchButtonTask.this));
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
