/*
 * Registers one content observer on the external images table. On each change it queries the
 * newest matching row's file path and passes it on only when that path contains "screenshot" in
 * any letter case. startListen and stopListen pair up, and the observer field records whether an
 * observer is registered.
 */
package com.taobao.windmill.api.basic.device;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new pictures whose path names a screenshot, and tells the listener.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    private OnScreenShotListener listener;
    /**
     * Non-null exactly while an observer is registered with the content resolver.
     */
    private ContentObserver observer;

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second startListen call returns here, so the observer is never registered twice.
        if (observer != null) {
            return;
        }
        // The handler on the main looper makes onChange run on the main thread, including the
        // media store query it triggers.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // With a specific item URI the query returns that row; a null URI falls back to
                // the whole table, whose newest row is taken.
                String path = latestImagePath(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
                if (path != null && path.toLowerCase().contains("screenshot") && listener != null) {
                    listener.onShot(path);
                }
            }
        };
        // true also delivers changes to individual image URIs under the table, which is how
        // onChange receives item URIs.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Clearing the field lets a later startListen register again.
            observer = null;
        }
    }

    private String latestImagePath(Uri uri) {
        // Sorting by DATE_ADDED descending makes the first row the newest image; the try closes
        // the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        // Reached on a null or empty cursor and when the query throws a runtime exception such as
        // a SecurityException, which is swallowed.
        return null;
    }
}
