/*
 * Base activity that keeps at most three live instances in a process-wide list. Each instance
 * registers itself on create and unregisters on destroy, and registering past the limit finishes
 * the oldest.
 */
package com.taobao.windmill.bundle.container.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    public static final int maxStackSize = 3;
    /**
     * The list is static, so all subclasses share one list, ordered oldest first.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    public void pushActivity() {
        // With A, B and C listed, creating D removes and finishes A, leaving B, C, D. A's own
        // onDestroy later calls removeActivity, which then finds nothing to remove.
        if (activityStack.size() >= maxStackSize) {
            Activity old = activityStack.remove(0);
            old.finish();
        }
        activityStack.add(this);
    }

    public void removeActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        activityStack.remove(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pushActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeActivity();
    }
}
