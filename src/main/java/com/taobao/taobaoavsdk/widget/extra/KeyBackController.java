/*
 * Catches back-key presses on the activity's content view and offers them to a stack of listeners,
 * stopping at the first one that consumes the key.
 */
package com.taobao.taobaoavsdk.widget.extra;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's back key to registered listeners first (the last registered is asked
 * first); a listener that returns true consumes it.
 */
public class KeyBackController {
    private final List<OnBackKeyListener> listeners = new ArrayList<>();

    public KeyBackController(Activity activity) {
        // The content view becomes focusable in touch mode so its key listener receives events.
        // Only the down action of BACK is dispatched; the up event returns false and passes on
        // unhandled.
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            content.setFocusableInTouchMode(true);
            content.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN && dispatchBackKey(event));
        }
    }

    public boolean dispatchBackKey(KeyEvent event) {
        // Walks from the end so the most recently registered listener is asked first.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onBackKeyDown(event)) {
                return true;
            }
        }
        return false;
    }

    public void registerBackKeyListener(OnBackKeyListener listener) {
        // Null and duplicate registrations are ignored, so a single unregister call fully removes
        // a listener.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterBackKeyListener(OnBackKeyListener listener) {
        listeners.remove(listener);
    }

    public interface OnBackKeyListener {
        boolean onBackKeyDown(KeyEvent event);
    }
}
