// Stand-in for the maker's JS page engine (outside code): tells a listener when the soft keyboard of an activity opens or closes (the visible part of its window
// shrinks by more than a quarter of the screen).
package com.taobao.weex.ui.component.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardDetector {

    public interface OnKeyboardEventListener {
        void onKeyboardEvent(boolean isOpen);
    }

    public interface Unregister {
        void execute();
    }

    public static Unregister registerKeyboardEventListener(Activity activity, final OnKeyboardEventListener listener) {
        final View root = activity.getWindow().getDecorView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean nowOpen = height > 0 && height - visible.height() > height / 4;
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onKeyboardEvent(nowOpen);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new Unregister() {
            @Override
            public void execute() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }
}
