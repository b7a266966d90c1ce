/*
 * A full-screen input dialog for chat messages. It treats the soft keyboard as shown when the
 * decor view's visible height drops well below the height measured at show time. It closes itself
 * when the keyboard hides, when a touch reaches the decor view, or after a non-empty message is
 * sent. The layout listener is attached in onShow and detached in onDismiss, and that is also when
 * the keyboard-tracking state is reset, so each showing starts fresh.
 */
package com.global.seller.center.livestream.fans.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.global.seller.center.livestream.R;

public class LivestreamInputDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener {
    public View decorView;
    public ImageView sendButton;
    public View contentView;
    public EditText inputText;
    public Activity activity;
    /**
     * Last visible height seen by checkKeyboard. It is reset to 0 on dismiss, so the first layout
     * pass after showing always counts as a change.
     */
    public int lastVisibleHeight;
    public boolean keyboardShown;
    /**
     * Full decor height captured in onShow. It is the baseline that visible heights are compared
     * against.
     */
    public int decorHeight;

    public OnSendChatMsgCallback sendCallback;

    public LivestreamInputDialog(@NonNull Activity context) {
        super(context);
        activity = context;
    }

    public LivestreamInputDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }

    /**
     * Registered in onShow and removed in onDismiss, so keyboard checks run only while the dialog
     * is visible.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LivestreamInputDialog.onLayoutChanged(LivestreamInputDialog.this);
        }
    };

    public static void onLayoutChanged(LivestreamInputDialog dialog) {
        dialog.checkKeyboard();
    }

    /**
     * @return the currently visible height of the dialog's decor view
     */
    public final int getVisibleHeight() {
        Rect r = new Rect();
        // The local visible rect shrinks when the keyboard covers the bottom of the window, so its
        // height tracks the keyboard.
        decorView.getLocalVisibleRect(r);
        return r.bottom - r.top;
    }

    /**
     * decide whether keyboard shown
     */
    public final void checkKeyboard() {
        int currentHeight = getVisibleHeight();
        // Layout passes that leave the visible height unchanged are ignored, so the shown and
        // hidden hooks fire only on transitions.
        if (currentHeight != lastVisibleHeight) {
            // how much of the decor view is covered
            int heightDiff = decorHeight - currentHeight;

            // Example: with decorHeight 2000 the threshold is 500. A visible height of 1200 gives
            // a diff of 800, which counts as shown; a visible height of 1900 gives a diff of 100,
            // which counts as hidden.
            if (heightDiff > (decorHeight / 4)) {
                // KeyBoard shown
                keyboardShown = true;
                onKeyboardShown(currentHeight, contentView);
            } else {
                // KeyBoard hidden
                if (keyboardShown) {
                    onKeyboardHidden(decorHeight, contentView);
                    keyboardShown = false;
                }
            }
            lastVisibleHeight = currentHeight;
        }
    }

    /**
     * This method will be called when the keyboard has shown
     *
     * @param rootHeight  the visible height
     * @param contentView the dialog's content view
     */
    public void onKeyboardShown(int rootHeight, View contentView) {

    }

    /**
     * This method will be called when the keyboard has hidden
     *
     * @param rootHeight  the root height
     * @param contentView the dialog's content view
     */
    public void onKeyboardHidden(int rootHeight, View contentView) {
        // Closing here ties the dialog's lifetime to the keyboard. A subclass that overrides this
        // method keeps the dialog open.
        dismiss();
    }


    public void setSendChatMsgCallback(OnSendChatMsgCallback callback) {
        sendCallback = callback;
    }

    public interface OnSendChatMsgCallback {
        void OnSendChatMsg(String msg);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_btn) {
            String text = inputText.getText().toString();

            // Empty input only shows a hint toast and leaves the dialog open.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getContext(), R.string.lazlive_send_chat_hint, Toast.LENGTH_SHORT).show();
            }

            if (!TextUtils.isEmpty(text)) {
                // The text was already copied into a String, so the onDismiss handler clearing
                // inputText does not affect what the callback receives.
                dismiss();
                if (sendCallback != null) {
                    sendCallback.OnSendChatMsg(text);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livestream_input_dialog_layout);
        Window window = getWindow();
        decorView = window.getDecorView();
        ViewGroup content = decorView.findViewById(android.R.id.content);
        // The first child of the content frame is the root of the inflated layout, and it is
        // passed to the keyboard hooks.
        contentView = content.getChildAt(0);
        // Matching the parent makes decorHeight the full window height, which the quarter-height
        // threshold depends on.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setOnShowListener(this);
        setOnDismissListener(this);

        inputText = (EditText) findViewById(com.global.seller.center.livestream.R.id.edit_text);
        View dialogView = inputText.getRootView();
        activity.getWindow();
        View activityDecorView = activity.getWindow().getDecorView();

        sendButton = (ImageView) findViewById(com.global.seller.center.livestream.R.id.send_btn);
        sendButton.setOnClickListener(this);

        // Any touch reported to the decor view closes the dialog. Returning false leaves the event
        // unconsumed.
        decorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        decorView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);
        // Clearing these values means the next showing measures and detects the keyboard from
        // scratch.
        lastVisibleHeight = 0;
        keyboardShown = false;

        inputText.setText("");

    }

    @Override
    public void onShow(DialogInterface dialog) {
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
        // The height is read once at show time, and later keyboard changes are measured against
        // it.
        decorHeight = decorView.getHeight();
        inputText.setFocusable(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        inputText.setFocusable(true);

    }
}
