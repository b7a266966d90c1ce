/*
 * Builds a white, full-width editor pinned to the bottom of the screen when onCreate runs. It
 * holds an optional title row, a frame containing the subclass layout, and an OK button.
 * Subclasses supply the layout and may override the title, height, validate and getResult hooks. A
 * confirm click runs validate, then buildResult, then the registered listener, then dismisses. All
 * views are made in onCreate, so confirmButton stays null until onCreate has run.
 */
package com.sc.lazada.addproduct;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.lazada.R;

/**
 * A bottom sheet editor: a title, the subclass's content (getLayoutId, bound in setContentView(View)) and a
 * confirm button that hands the result to the listener once validate() passes.
 */
public abstract class AbsBottomDialog<T> extends Dialog {

    public interface OnResultListener<T> {
        void onResult(T result);
    }

    public Button confirmButton;
    private OnResultListener<T> resultListener;

    /**
     * The BottomDialog style resource supplies the window's theme.
     */
    public AbsBottomDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public abstract int getLayoutId();

    /**
     * Zero means onCreate adds no title row; any other value is read as a string resource id.
     */
    public int getTitleResId() {
        return 0;
    }

    /** The content's height in px; wrap content by default. */
    public int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Gate for the confirm button: returning false keeps the dialog open and skips both
     * buildResult and the listener.
     */
    public boolean validate() {
        return true;
    }

    public T getResult() {
        return null;
    }

    /**
     * Called on confirm. By default it returns getResult(), which is null unless overridden, so
     * the listener can receive null.
     */
    public T buildResult() {
        return getResult();
    }

    public void setOnResultListener(OnResultListener<T> listener) {
        this.resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (getTitleResId() != 0) {
            TextView title = new TextView(getContext());
            title.setText(getTitleResId());
            title.setTextColor(0xFF333333);
            root.addView(title);
        }
        FrameLayout container = new FrameLayout(getContext());
        // The frame takes the height from getContentHeight. Inflating with attachToRoot true puts
        // the subclass layout inside this frame rather than replacing it.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight()));
        LayoutInflater.from(getContext()).inflate(getLayoutId(), container, true);
        confirmButton = new Button(getContext());
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is built only after validation passes, and the listener is called
                // before dismiss.
                if (validate()) {
                    T result = buildResult();
                    // A missing listener is allowed; the dialog still closes after a valid
                    // confirm.
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                    dismiss();
                }
            }
        });
        root.addView(confirmButton);
        setContentView(root);
        // Window settings are applied after setContentView: full width, height following the
        // content, anchored to the bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
