/*
 * Stores an action text and listener per status code in two sparse arrays, and setStatus reads
 * them back for whichever status it shows. Actions may be set before or after the status; setting
 * one for the status already shown reapplies it at once.
 */
package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;

/**
 * Full-page status: a tip and, where the page set one, an action button for that status.
 * Status 0 hides the layout; 1 is a network error, 2 an empty page, 3 a failed load.
 */
public class CommonStatusLayout extends FrameLayout {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_NETWORK_ERROR = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Both arrays are keyed by status code; a status with no text here has its action button
     * hidden.
     */
    public final SparseArray<String> actionTexts = new SparseArray<>();
    public final SparseArray<OnClickListener> actionListeners = new SparseArray<>();
    public final TextView tipView;
    public final TextView actionView;
    public int status = STATUS_NORMAL;

    public CommonStatusLayout(Context context) {
        this(context, null);
    }

    public CommonStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_common_status_layout, this, true);
        tipView = (TextView) findViewById(R.id.status_tip);
        actionView = (TextView) findViewById(R.id.status_action);
    }

    public void setStatusAction(int status, String text, OnClickListener listener) {
        actionTexts.put(status, text);
        actionListeners.put(status, listener);
        // An action for any other status is only stored and appears on a later setStatus with that
        // code.
        if (status == this.status) {
            setStatus(status);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Status 0 only hides the layout and leaves the tip and button as they were.
        if (status == STATUS_NORMAL) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Any code other than 1 or 2, including 3 and unknown values, shows the failed load text.
        tipView.setText(status == STATUS_NETWORK_ERROR ? R.string.ui_status_network_error
                : status == STATUS_EMPTY ? R.string.ui_status_empty : R.string.ui_status_error);
        String text = actionTexts.get(status);
        actionView.setVisibility(text != null ? VISIBLE : GONE);
        actionView.setText(text);
        // The listener is replaced on every change, so a status without one clears the listener of
        // the previous status.
        actionView.setOnClickListener(actionListeners.get(status));
    }
}
