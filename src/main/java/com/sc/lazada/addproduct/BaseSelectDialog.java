/*
 * Builds a white picker when onCreate runs: the bar from buildTitleView on top, then the subclass
 * layout inflated straight into the vertical root. The window is sized by getDialogWidth and
 * getDialogHeight. The dialog itself handles clicks on close and confirm. Close dismisses. Confirm
 * either runs a custom confirm listener, leaving the dialog open, or passes buildResult to the
 * select listener and dismisses. titleText, confirmView and closeView are created inside
 * buildTitleView, so setTitleText and setConfirmVisible need onCreate to have run first.
 */
package com.sc.lazada.addproduct;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.lazada.R;

/**
 * A centred picker dialog: a title bar (title, close and a confirm button) above the subclass's content
 * (getLayoutId, bound in setContentView(View)). Confirm hands buildResult() to the listener and closes.
 */
public abstract class BaseSelectDialog<T> extends Dialog implements View.OnClickListener {

    public interface OnSelectListener<T> {
        void onSelect(T result);
    }

    public TextView titleText;
    public TextView confirmView;
    public View closeView;
    private View.OnClickListener confirmListener;
    private OnSelectListener<T> selectListener;

    public BaseSelectDialog(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    /**
     * Zero leaves the title text empty; any other value is read as a string resource id.
     */
    public int getTitleResId() {
        return 0;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Default result is null, which goes to the select listener on confirm unless this is
     * overridden.
     */
    public T buildResult() {
        return null;
    }

    public void setOnSelectListener(OnSelectListener<T> listener) {
        this.selectListener = listener;
    }

    /** The title bar: the title (tv_title), a close button and a confirm button (shown by setConfirmVisible). */
    public ViewGroup buildTitleView() {
        LinearLayout bar = new LinearLayout(getContext());
        // The close control is a plain TextView showing a cross glyph, given the iv_close id.
        closeView = new TextView(getContext());
        ((TextView) closeView).setText("✕");
        closeView.setId(R.id.iv_close);
        closeView.setOnClickListener(this);
        titleText = new TextView(getContext());
        titleText.setId(R.id.tv_title);
        titleText.setTextColor(0xFF333333);
        if (getTitleResId() != 0) {
            titleText.setText(getTitleResId());
        }
        confirmView = new TextView(getContext());
        confirmView.setId(R.id.tv_confirm);
        confirmView.setText(android.R.string.ok);
        confirmView.setOnClickListener(this);
        bar.addView(closeView);
        // Zero width with weight 1 lets the title fill all space between the close and confirm
        // views.
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView);
        return bar;
    }

    /**
     * Throws NullPointerException if called before onCreate, since titleText is only assigned in
     * buildTitleView.
     */
    public void setTitleText(CharSequence title) {
        titleText.setText(title);
    }

    public void setConfirmVisible(boolean visible) {
        confirmView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When set, this replaces the default confirm behaviour: the select listener is skipped, and
     * the dialog stays open unless this listener dismisses it.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the close and confirm views made by
        // buildTitleView react; any other view routed here is ignored.
        if (v == closeView) {
            dismiss();
        } else if (v == confirmView) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                if (selectListener != null) {
                    selectListener.onSelect(buildResult());
                }
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(buildTitleView());
        // Inflated with attachToRoot true, so the subclass layout becomes a child of the root
        // directly below the title bar.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), root, true);
        setContentView(root);
        Window window = getWindow();
        // Sizes the window after setContentView; by default it is full width with a height that
        // wraps its content.
        window.setLayout(getDialogWidth(), getDialogHeight());
    }
}
