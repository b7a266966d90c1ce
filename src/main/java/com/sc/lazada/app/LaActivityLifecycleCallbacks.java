/*
 * Tracks the app's activities through the application lifecycle callbacks. It keeps the created
 * activities, the most recently resumed one, and a count of started activities; the count moving
 * between zero and one sends local broadcasts for foreground and background. With the debug switch
 * on, each activity's saved-state Bundle is held from the save callback until the matching stop,
 * and so is each fragment's through registered fragment callbacks. SaveStateFormatter then
 * describes it and it is written to the file log. The sizes come from serializing the Bundle into
 * a Parcel whole, then again after dropping each key in turn.
 */
package com.sc.lazada.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.support.base.core.kit.output.file.FileLogger;
import common.support.base.core.kit.config.switches.DebugSwitch;
import com.global.seller.center.middleware.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
 * 应用生命周期管理
 *
 */
public class LaActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "ActivityCallbacks";

    /**
     * Read once when the class is initialized and shared by all instances; fragment callbacks are
     * only registered for activities created while it is true.
     */
    public static boolean debugEnabled = DebugSwitch.isEnabled();

    /**
     * Number of activities between onActivityStarted and onActivityStopped; a move from 0 to 1 or
     * from 1 to 0 triggers the foreground or background broadcast.
     */
    public int startedCount;

    /**
     * Set on each resume and cleared only when that same activity stops, so it can be null while
     * no activity is visible.
     */
    public Activity resumedActivity;
    /**
     * Activities are added on creation and removed on destruction, so the list keeps them in
     * creation order.
     */
    public List<Activity> activities = new ArrayList<Activity>();

    /**
     * One Intent serves both broadcasts; its action is overwritten before each send.
     */
    public Intent broadcastIntent = new Intent();
    public final String foregroundAction = "APP_FROM_BACKGROUND_TO_FOREGROUND";
    public final String backgroundAction = "APP_FROM_FOREGROUND_TO_BACKGROUND";

    /**
     * Holds the Bundle from onActivitySaveInstanceState until onActivityStopped logs it;
     * onActivityDestroyed also drops the entry so a destroyed activity is not kept as a key.
     */
    public final HashMap<Activity, Bundle> savedStates = new HashMap<Activity, Bundle>();

    public static boolean getDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        Logger.e(TAG, "onActivityCreated: " + activity);
        // Passing true registers the callbacks recursively, so fragments nested inside other
        // fragments are reported too.
        if ((activity instanceof FragmentActivity)
                && debugEnabled) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        public Formatter formatter = new SaveStateFormatter();
                        // Pairs each fragment with its saved Bundle from save until stop, as
                        // savedStates does for activities.
                        public HashMap<Fragment, Bundle> fragmentStates = new HashMap<Fragment, Bundle>();

                        @Override
                        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle out) {
                            if (getDebugEnabled()) {
                                fragmentStates.put(f, out);
                            }
                        }

                        @Override
                        public void onFragmentStopped(FragmentManager fm, Fragment f) {
                            Bundle bundle = fragmentStates.remove(f);
                            if (bundle != null) {
                                try {
                                    // Formatting serializes the Bundle; a RuntimeException there
                                    // is printed and swallowed so the lifecycle callback still
                                    // returns normally.
                                    FileLogger.write(TAG, formatter.format(fm, f, bundle));
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        savedStates.remove(activity);
        Logger.e(TAG, "onActivityDestroyed: " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.e(TAG, "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        Logger.e(TAG, "onActivityResumed: " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.e(TAG, "onActivitySaveInstanceState: " + activity);

        //onSaveInstanceState之后，将savedState信息保存起来
        //供之后的onStop打印使用
        if (debugEnabled && outState != null) {
            savedStates.put(activity, outState);
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            broadcastIntent.setAction(foregroundAction);
            // The first start after none raises the count to 1 and sends the foreground action.
            // When moving between activities, the new one starts before the old one stops, so the
            // count goes 1, 2, 1 with no broadcast.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
        }
        Logger.e(TAG, "onActivityStarted: " + activity + ", mCount: " + startedCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Cleared only if the stopping activity is the one recorded, since another activity may
        // already have resumed.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }

        startedCount--;
        if (startedCount == 0) {
            broadcastIntent.setAction(backgroundAction);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
        }
        Logger.e(TAG, "onActivityStopped: " + activity + ", mCount: " + startedCount);

        if (debugEnabled) {
            Formatter formatter = new SaveStateFormatter();

            // Removing the entry means each saved Bundle is logged at most once.
            Bundle bundle = savedStates.remove(activity);
            if (bundle != null) {
                try {
                    FileLogger.write(TAG, formatter.format(activity, bundle));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface Formatter {
        public String format(Activity activity, Bundle savedInstanceState);

        public String format(FragmentManager fragmentManager, Fragment fragment, Bundle savedInstanceState);
    }

    public static class SaveStateFormatter implements Formatter {

        @Override
        public String format(Activity activity, Bundle bundle) {
            String message = activity.getClass().getSimpleName() + ".onSaveInstanceState wrote: "
                    + describeBundle(bundle);
            return message;
        }

        @Override
        public String format(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
            String message = fragment.getClass().getSimpleName() + ".onSaveInstanceState wrote: "
                    + describeBundle(bundle);

            Bundle args = fragment.getArguments();
            if (args != null) {
                // Arguments are measured the same way, so both the saved state and the
                // construction arguments show up.
                message += '\n' + "* fragment arguments = " + describeBundle(args);
            }

            return message;
        }

        public static class SizeNode {

            public String name;

            public int size;

            public List<SizeNode> children = new ArrayList<SizeNode>();

            public SizeNode(String name, int size, List<SizeNode> children) {
                this.name = name;
                this.size = size;
                this.children = children;
            }
        }

    }

    public static String describeBundle(Bundle bundle) {
        SaveStateFormatter.SizeNode root = buildSizeTree(bundle);
        // With Locale.UK, %,.1f groups thousands with commas and keeps one decimal, so 1234567
        // bytes print as 1,234.6 KB.
        String description = String.format(Locale.UK, "%s contains %d keys and measures %,.1f KB when serialized as a Parcel",
                root.name,
                root.children.size(),
                toKilobytes(root.size));
        for (SaveStateFormatter.SizeNode child : root.children) {
            description += String.format(Locale.UK, "\n* %s = %,.1f KB", child.name, toKilobytes(child.size));
        }
        return description;
    }

    public static Float toKilobytes(int sizeInBytes) {
        // Divides by 1000, not 1024, so 2048 bytes become 2.048 and print as 2.0.
        return sizeInBytes / 1000f;
    }

    // Measures each key's share of the serialized size by removing keys one at a time, then restores the bundle
    public static SaveStateFormatter.SizeNode buildSizeTree(Bundle root) {
        List<SaveStateFormatter.SizeNode> children = new ArrayList<SaveStateFormatter.SizeNode>(root.size());
        // The copy gives the keys to iterate and the values to restore, because the loop strips
        // them from root.
        Bundle copy = new Bundle(root);
        try {
            int remaining = measureBundle(root);
            for (String key : copy.keySet()) {
                root.remove(key);
                int afterRemoval = measureBundle(root);
                // A key's size is the drop in Parcel size when it is removed. For example, 1200
                // bytes before and 900 after removing key a gives a 300 bytes. The children sum to
                // the total minus the empty Bundle's size.
                children.add(new SaveStateFormatter.SizeNode(key, remaining - afterRemoval, new ArrayList<SaveStateFormatter.SizeNode>()));
                remaining = afterRemoval;
            }
        } finally {
            // Runs even if measuring throws, so the caller's Bundle gets every key back.
            root.putAll(copy);
        }
        // Measured after restoring, so the root size covers the full Bundle; the identity hash
        // tells bundles in the log apart.
        return new SaveStateFormatter.SizeNode("Bundle" + System.identityHashCode(root), measureBundle(root), children);
    }

    public static int measureBundle(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            // Writing from position 0 makes dataSize equal to the bytes this Bundle occupies.
            parcel.setDataPosition(0);
            parcel.writeBundle(bundle);
            int size = parcel.dataSize();
            return size;
        } finally {
            // The Parcel goes back to the pool whether or not writing throws.
            parcel.recycle();
        }
    }

    public static int measureParcelable (Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.setDataPosition(0);
            // writeParcelable also writes the class name, so the result is larger than the
            // object's own fields.
            parcel.writeParcelable(parcelable, 0);
            int size = parcel.dataSize();
            return size;
        } finally {
            parcel.recycle();
        }
    }

    //获取当前处于前台的Activity
    public Activity getResumedActivity() {
        return resumedActivity;
    }

    /**
     * Returns a copy of all created activities, so callers are safe from concurrent collection changes.
     */
    public List<Activity> getActivities() {
        return new ArrayList<Activity>(activities);
    }

    /**
     * finish all activities
     */
    public void finishAll() {
        // Only asks each activity to finish; removal from the list happens when
        // onActivityDestroyed later runs.
        for (Activity a : activities) {
            if (a != null) {
                a.finish();
                Logger.e(TAG, "exit: " + a);
            }
        }
    }

}
